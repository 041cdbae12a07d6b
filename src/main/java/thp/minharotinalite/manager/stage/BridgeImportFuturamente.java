package thp.minharotinalite.manager.stage;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import thp.minharotinalite.models.dao.StageDao;
import thp.minharotinalite.models.domain.Stage;
import thp.minharotinalite.models.domain.Task;
import thp.minharotinalite.utils.CacheDragDropStage;

/**
 * Persiste no BD as etapas em cache: as etapas atuais sao removidas e depois inseridas
 * novamente, associadas ao ID de cada tarefa.
 */
public class BridgeImportFuturamente {

    private Context context;

    public BridgeImportFuturamente(Context context) {
        this.context = context;
    }

    /**
     * Stages are written before the cache is cleared, so an exception during the write leaves the
     * cache intact.
     */
    public void inserirInformacoesNaBaseDeDados(HashMap<String, ArrayList<Task>> hashMapDeTarefas){
        inserirEtapasComIDTarefaNoBD(hashMapDeTarefas);
        CacheDragDropStage.removeAll();
    }

    private void inserirEtapasComIDTarefaNoBD(HashMap<String, ArrayList<Task>> hashMapDeTarefas){

        // The map must hold a "tarefas" entry. A missing entry makes remover throw on size().
        ArrayList<Task> listaDeTarefas = hashMapDeTarefas.get("tarefas");
        List<Stage> lista = CacheDragDropStage.getList();
        StageDao etapaDao = new StageDao(context);

        // Remover: Exclui todas as etapas de uma determinada tarefa.
        remover(listaDeTarefas, etapaDao);
        // Inserir: Insere todas as etapas novamente, uma copia para cada tarefa.
        inserir(listaDeTarefas, lista, etapaDao);
    }

    private void inserir(ArrayList<Task> listaDeTarefas, List<Stage> lista, StageDao etapaDao) {
        for(Task tarefa:listaDeTarefas) {
            for (Stage etapa:lista){
                // The same Stage objects are reused: the task key is overwritten before each
                // insert, giving one row per stage per task.
                etapa.setFk_task(tarefa.getId());
                etapaDao.insert(etapa);
            }
        }
    }

    private void remover(ArrayList<Task> listaDeTarefas, StageDao etapaDao) {
        List<Stage> listaAtualDeEtapasNoBD = new ArrayList<>();
        // Only the first task's stages are read. An empty task list removes and inserts nothing.
        if(listaDeTarefas.size() > 0) {
            Task tarefa = listaDeTarefas.get(0);
            listaAtualDeEtapasNoBD = etapaDao.getStageListForTheUser(tarefa.getId());
        }

        if(listaAtualDeEtapasNoBD.size() > 0){

            for(Stage etapa:listaAtualDeEtapasNoBD){
                etapaDao.delete(etapa.getFk_task());
            }
        }
    }
}
