/*
 * Flattens each schedule entry, a list whose first two items are a start and a duration, into one
 * "start-duration" string, and splits such strings back into two-item lists, so a schedule can be
 * held as a plain string list. Day lists pass through unchanged, and selected days become labels
 * through DayOfTheWeek.day, using the Context kept at construction.
 */
package thp.minharotinalite.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StateTF {

    private final Context context;

    public StateTF(Context context){
        this.context = context;
    }
    public ArrayList<String> saveHorarios(ArrayList<List<String>> listaDeHorariosDaTarefa) {
        ArrayList<String> listaCompletaDeHorarios = new ArrayList<>();

        // Each inner list needs at least two items, and any later items are dropped.
        for(List<String> lista: listaDeHorariosDaTarefa){
            String iniciar = lista.get(0);
            String duracao = lista.get(1);

            listaCompletaDeHorarios.add(iniciar + "-" + duracao);
        }
        return listaCompletaDeHorarios;
    }

    public ArrayList<List<String>> restoreHorarios(ArrayList<String> horarios) {

        ArrayList<List<String>> restore = new ArrayList<>();

        for(String horario : horarios){
            // The start is the text before the first '-' and the duration the text after the last
            // one, so "08:00-30" gives ["08:00", "30"]; a string with no '-' makes substring
            // throw.
            int index = horario.indexOf("-");
            int last = horario.lastIndexOf("-");

            String hora = horario.substring(0, index);
            String minuto = horario.substring(last + 1, horario.length());

            List<String> hours = new ArrayList<>();
            hours.add(hora);
            hours.add(minuto);

            restore.add(hours);
        }

        return restore;
    }

    public ArrayList<String> saveDias(ArrayList<String> dias) {
        return dias;
    }

    public ArrayList<String> restoreDias(ArrayList<String> dias){
        return dias;
    }

    public ArrayList<String> saveDiasSelecionados(ArrayList<String> diasSelecionados){

        ArrayList<String> dias = new ArrayList<>();

        // Only the size of the list is used: the positions 1 to size are passed on, so an empty
        // list gives an empty result.
        for(int i = 1; i <= diasSelecionados.size(); i++){

            dias.add(DayOfTheWeek.day(i, context));

        }

        return dias;
    }
}
