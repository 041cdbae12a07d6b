/*
 * Turns form values into Task rows through TaskDao and removes tasks or stages by id. Inserted
 * tasks are recorded in listOfTheTask, so the caller can read the created tasks with their new ids
 * afterwards from getTarefasInseridas.
 */
package thp.minharotinalite.controllers;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import thp.minharotinalite.models.dao.StageDao;
import thp.minharotinalite.models.dao.TaskDao;
import thp.minharotinalite.models.domain.Task;

public class TaskController {

    private Context context;
    private ArrayList<Task> listOfTheTask;

    public TaskController(Context context){
        this.context = context;
    }

    /**
     * All values arrive as strings, and "id", "fkUsuario" and "dia" must be numeric or parsing
     * throws. Boolean.parseBoolean gives false for a missing key or for any text other than "true"
     * (case ignored).
     */
    public void saveEditedTask(HashMap<String,String> values){

        TaskDao taskDao = new TaskDao(context.getApplicationContext());

        Task task = new Task();
        task.setId(Long.parseLong(values.get("id")));
        task.setFk_user(Long.parseLong(values.get("fkUsuario")));
        task.setTitle(values.get("titulo"));
        task.setDescription(values.get("descricao"));
        task.setRecord(values.get("audio"));
        task.setPhoto(values.get("foto"));

        task.setStartTask(values.get("inicio"));
        task.setDurationTask(values.get("duracao"));

        task.setDay(Integer.parseInt(values.get("dia")));

        boolean ativo = Boolean.parseBoolean(values.get("ativo"));
        task.setIsActive(ativo);

        boolean finalizado = Boolean.parseBoolean(values.get("finalizado"));
        task.setIsFinished(finalizado);

        boolean somenteTarefa = Boolean.parseBoolean(values.get("somenteTarefa"));
        task.setIsOnlyTask(somenteTarefa);

        taskDao.update(task);
    }

    /**
     * Inserts one task for each pair of time slot and day, so 2 slots and 3 selected days make 6
     * rows. Each slot holds the start at index 0 and the duration at index 1.
     */
    public void inserirTarefa(boolean isSomenteTarefa, HashMap<String, String> values, ArrayList<List<String>> listaDeHorariosDaTarefa, Integer[] diasSelecionados) {

        TaskDao taskDao = new TaskDao(context.getApplicationContext());

        for (List<String> horario : listaDeHorariosDaTarefa) {

            for (Integer dia : diasSelecionados) {

                Task task = new Task();

                task.setTitle(values.get("titulo"));
                task.setDescription(values.get("descricao"));
                task.setRecord(values.get("audio"));
                task.setPhoto(values.get("foto"));

                task.setStartTask(horario.get(0));
                task.setDurationTask(horario.get(1));

                task.setDay(dia);
                task.setIsActive(true);
                task.setIsOnlyTask(isSomenteTarefa);

                long fkTarefa = taskDao.insert(task);

                // The id returned by the insert is set on the object, so the list from
                // getTarefasInseridas carries the database ids.
                task.setId(fkTarefa);

                if (listOfTheTask == null) {
                    listOfTheTask = new ArrayList<>();
                }

                listOfTheTask.add(task);
            }
        }
    }

    public void remove(long idTask)
    {
        TaskDao taskDao = new TaskDao(context.getApplicationContext());
        taskDao.delete(idTask);
    }

    public void removerEtapa(long idTarefa) {

        StageDao etapaDao = new StageDao(context.getApplicationContext());
        etapaDao.delete(idTarefa);
    }

    /**
     * Returns null until an insert has run, and keeps the tasks from every inserirTarefa call on
     * this controller.
     */
    public ArrayList<Task> getTarefasInseridas(){
        return listOfTheTask;
    }
}
