/*
 * Defines the day codes 0 to 8, DOMINGO to SABADO followed by VIAGEM and IMPREVISTO, and turns a
 * code into a string resource, a color resource or a second string resource. Each lookup is a
 * switch over the same codes that returns a fixed fallback for any other value, so all three
 * methods must be extended together when a code is added.
 */
package thp.minharotinalite.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import thp.minharotinalite.R;

public class DayOfTheWeek {

    /**
     * These codes differ from java.util.Calendar.DAY_OF_WEEK, where SUNDAY is 1, so a Calendar
     * value passed in directly would land one day later.
     */
    public static final int DOMINGO = 0;
    public static final int SEGUNDA = 1;
    public static final int TERCA = 2;
    public static final int QUARTA = 3;
    public static final int QUINTA = 4;
    public static final int SEXTA = 5;
    public static final int SABADO = 6;
    /**
     * HMTarefas and Icons use the same 7 and 8, with Icons using them as bare literals.
     */
    public static final int VIAGEM = 7;
    public static final int IMPREVISTO = 8;

    /**
     * A code outside 0 to 8 matches no case and returns the empty string.
     */
    public static String day(int day, Context context) {
        String dia = "";

        switch (day) {
            case DOMINGO:
                dia = context.getString(R.string.domingo);
                break;
            case SEGUNDA:
                dia = context.getString(R.string.segundaFeira);
                break;
            case TERCA:
                dia = context.getString(R.string.tercaFeira);
                break;
            case QUARTA:
                dia = context.getString(R.string.quartaFeira);
                break;
            case QUINTA:
                dia = context.getString(R.string.quintaFeira);
                break;
            case SEXTA:
                dia = context.getString(R.string.sextaFeira);
                break;
            case SABADO:
                dia = context.getString(R.string.sabado);
                break;
            case VIAGEM:
                dia = context.getString(R.string.viagem);
                break;
            case IMPREVISTO:
                dia = context.getString(R.string.imprevisto);
                break;
        }
        return dia;
    }

    /**
     * Context comes first here, unlike in day. ContextCompat.getColor also works on API levels
     * from before Context.getColor existed. An unknown code returns -1, which as an ARGB int is
     * opaque white, so the result alone cannot tell an unknown code from white.
     */
    public static int color(Context context, int selected) {
        int color = -1;
        switch (selected) {
            case DOMINGO:
                color = ContextCompat.getColor(context, R.color.domingo);
                break;
            case SEGUNDA:
                color = ContextCompat.getColor(context, R.color.segunda);
                break;
            case TERCA:
                color = ContextCompat.getColor(context, R.color.terca);
                break;
            case QUARTA:
                color = ContextCompat.getColor(context, R.color.quarta);
                break;
            case QUINTA:
                color = ContextCompat.getColor(context, R.color.quinta);
                break;
            case SEXTA:
                color = ContextCompat.getColor(context, R.color.sexta);
                break;
            case SABADO:
                color = ContextCompat.getColor(context, R.color.sabado);
                break;
            case VIAGEM:
                color = ContextCompat.getColor(context, R.color.viagem);
                break;
            case IMPREVISTO:
                color = ContextCompat.getColor(context, R.color.imprevisto);
                break;
        }
        return color;
    }

    /**
     * Uses the same codes as day but maps them to the diaDaSemana string resources; unknown codes
     * also return the empty string.
     */
    public static String defineDay(Context context, int dia) {

        String diaAtual = "";

        switch (dia) {
            case DOMINGO:
                diaAtual = context.getResources().getString(R.string.diaDaSemanaDomingo);
                break;
            case SEGUNDA:
                diaAtual = context.getResources().getString(R.string.diaDaSemanaSegunda);
                break;
            case TERCA:
                diaAtual = context.getResources().getString(R.string.diaDaSemanaTerca);
                break;
            case QUARTA:
                diaAtual = context.getResources().getString(R.string.diaDaSemanaQuarta);
                break;
            case QUINTA:
                diaAtual = context.getResources().getString(R.string.diaDaSemanaQuinta);
                break;
            case SEXTA:
                diaAtual = context.getResources().getString(R.string.diaDaSemanaSexta);
                break;
            case SABADO:
                diaAtual = context.getResources().getString(R.string.diaDaSemanaSabado);
                break;
            // The literals 7 and 8 equal VIAGEM and IMPREVISTO, so a change to those constants
            // would not reach these two cases.
            case 7:
                diaAtual = context.getResources().getString(R.string.diaDaSemanaViagem);
                break;
            case 8:
                diaAtual = context.getResources().getString(R.string.diaDaSemanaImprevisto);
                break;
        }
        return diaAtual;
    }
}
