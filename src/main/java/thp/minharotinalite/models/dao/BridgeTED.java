/*
 * Turns string maps from the task screens into Task objects and hands them to TaskDao. It also
 * forwards removals to TaskDao and StageDao. Each call opens a fresh DAO on the application
 * context. Inserted tasks collect in a field that lives as long as this instance, so
 * getTarefasInseridas reflects every inserirTarefa call made on it.
 */
package thp.minharotinalite.models.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import thp.minharotinalite.models.domain.Task;

public class BridgeTED {

   private Context context;
   private ArrayList<Task> tarefasInseridasNoBanco;

   public BridgeTED(Context context){
      this.context = context;
   }

   /**
    * Every key read here must be present. A missing or non-numeric "id", "fkUsuario" or "dia"
    * throws NumberFormatException, while the boolean keys read as false for anything but "true" in
    * any letter case.
    */
   public void salvarTarefaEditada(HashMap<String, String> valoresDaTarefa){
      TaskDao tarefaDao = new TaskDao(context.getApplicationContext());
      Task tarefa = new Task();
      tarefa.setId(Long.parseLong(valoresDaTarefa.get("id")));
      tarefa.setFk_user(Long.parseLong(valoresDaTarefa.get("fkUsuario")));
      tarefa.setTitle(valoresDaTarefa.get("titulo"));
      tarefa.setDescription(valoresDaTarefa.get("descricao"));
      tarefa.setRecord(valoresDaTarefa.get("audio"));
      tarefa.setPhoto(valoresDaTarefa.get("foto"));
      tarefa.setStartTask(valoresDaTarefa.get("inicio"));
      tarefa.setDurationTask(valoresDaTarefa.get("duracao"));
      tarefa.setDay(Integer.parseInt(valoresDaTarefa.get("dia")));
      boolean statusAtivo = Boolean.parseBoolean(valoresDaTarefa.get("ativo"));
      tarefa.setIsActive(statusAtivo);
      boolean statusFinalizado = Boolean.parseBoolean(valoresDaTarefa.get("finalizado"));
      tarefa.setIsFinished(statusFinalizado);
      boolean isSomenteTarefa = Boolean.parseBoolean(valoresDaTarefa.get("somenteTarefa"));
      tarefa.setIsOnlyTask(isSomenteTarefa);
      // Updates the row whose id came from the map. The user id is kept as given and not re-read
      // from the current user.
      tarefaDao.update(tarefa);
   }

   // cria uma nova tarefa para cada dia e intervalo selecionado
   public void inserirTarefa(boolean isSomenteTarefa, HashMap<String, String> valoresDaTarefa, ArrayList<List<String>> listaDeHorariosDaTarefa, List<String> diasSelecionados){
      TaskDao tarefaDao = new TaskDao(context.getApplicationContext());
      // One row is inserted per interval and day pair. For example, two intervals and three days
      // give six tasks, each starting active and not finished.
      for(List<String> horario : listaDeHorariosDaTarefa) {// a estrutura [x][0] = horario inicial; [x][1] = tempo de duracao do horario
         for(String dia : diasSelecionados){
            Task tarefa = new Task();
            tarefa.setTitle(valoresDaTarefa.get("titulo"));
            tarefa.setDescription(valoresDaTarefa.get("descricao"));
            tarefa.setRecord(valoresDaTarefa.get("audio"));
            tarefa.setPhoto(valoresDaTarefa.get("foto"));
            tarefa.setStartTask(horario.get(0));//captura o horario inicial da tarefa
            tarefa.setDurationTask(horario.get(1));//captura a duracao da tarefa
            tarefa.setDay(Integer.parseInt(dia));
            tarefa.setIsActive(true);
            tarefa.setIsFinished(false);
            tarefa.setIsOnlyTask(isSomenteTarefa);
            // TaskDao.insert replaces the task's user with the current one. The returned id is -1
            // when SQLite rejects the row, or 0 when an exception was caught, and it is stored as
            // is.
            long id = tarefaDao.insert(tarefa);
            tarefa.setId(id);

            // preenche uma lista com as tarefas criadas
            if(tarefasInseridasNoBanco == null)
               tarefasInseridasNoBanco = new ArrayList<Task>();
            tarefasInseridasNoBanco.add(tarefa);

         }
      }
   }

   public void removerTarefa(long idTarefa){
      TaskDao tarefaDao = new TaskDao(context.getApplicationContext());
      tarefaDao.delete(idTarefa);
   }

   public void removerEtapa(long taskId){
      StageDao etapaDao = new StageDao(context.getApplicationContext());
      // The argument is a task id, and every stage belonging to that task is deleted.
      etapaDao.delete(taskId);
   }

   public ArrayList<Task> getTarefasInseridas(){
      return tarefasInseridasNoBanco;
   }
}
