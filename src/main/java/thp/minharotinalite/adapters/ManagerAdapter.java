/*
 * Lists tasks in nine sections headed by DayOfTheWeek.day names, reading each section's tasks from
 * a map keyed by the section index as a string. Each card shows the task's title, start and
 * duration, plus a switch for its active flag. Finished tasks also get a button that reopens them,
 * and every change is written through TaskDao. Tapping a card opens a two-item dialog that either
 * edits the task in TaskActivity or deletes it. Deletion updates the map, the stored task and its
 * stages, and the owning ManagerActivity.
 */
package thp.minharotinalite.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.truizlop.sectionedrecyclerview.SimpleSectionedAdapter;

import java.util.HashMap;
import java.util.List;

import thp.minharotinalite.R;
import thp.minharotinalite.manager.ManagerActivity;
import thp.minharotinalite.manager.task.TaskActivity;
import thp.minharotinalite.models.dao.BridgeTED;
import thp.minharotinalite.models.dao.TaskDao;
import thp.minharotinalite.models.domain.Task;
import thp.minharotinalite.utils.DayOfTheWeek;

public class ManagerAdapter extends SimpleSectionedAdapter<ViewHolderItem> {

    private TaskDao tarefaDao;
    private MaterialDialog materialDialog;
    private HashMap<String, List<Task>> hashMap;
    private ManagerActivity context;

    /**
     * The map is kept by reference, so removing a task from one of its lists also changes the
     * caller's map.
     */
    public ManagerAdapter(HashMap<String, List<Task>> hashMap, ManagerActivity context) {
        this.context = context;
        this.hashMap = hashMap;

        tarefaDao = new TaskDao(context);
    }

    @Override
    protected String getSectionHeaderTitle(int section) {

        return DayOfTheWeek.day(section, context);
    }

    @Override
    protected int getSectionCount() {
        return 9;
    }

    @Override
    protected int getItemCountForSection(int section) {

        // Every section from 0 to 8 needs a list under its string key. A missing key returns null
        // here, and calling size() on it throws a NullPointerException.
        int teste = hashMap.get(String.valueOf(section)).size();

        return teste;
    }

    @Override
    protected ViewHolderItem onCreateItemViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tarefa_card, parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    protected void onBindItemViewHolder(final ViewHolderItem holder, int section, int position) {

        final Task tarefa = hashMap.get(String.valueOf(section)).get(position);

        holder.lblTituloDaTarefa.setText(tarefa.getTitle());
        String inicio = context.getResources().getString(R.string.iniciarTarefa) + " " + tarefa.getStartTask();
        String duracao = context.getResources().getString(R.string.duracaoTarefa) + " " + tarefa.getDurationTask();
        holder.lblInicioTarefa.setText(inicio);
        holder.lblDuracaoTarefa.setText(duracao);

        // Cards are recycled, so both branches set the button's visibility. Reopening a task
        // clears its finished flag, saves it and redraws all sections.
        if(tarefa.isFinished()){
            holder.btnRefazerTarefa.setVisibility(View.VISIBLE);
            holder.btnRefazerTarefa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    tarefa.setIsFinished(false);
                    tarefaDao.update(tarefa);

                    notifyDataSetChanged();
                }
            });
        }else{
            holder.btnRefazerTarefa.setVisibility(View.INVISIBLE);
        }

        holder.switchVisualizarTarefa.setChecked(tarefa.isActive()); // se a tarefa estiver ativa, mantenha o switch ativo.
        holder.switchVisualizarTarefa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click fires after the switch has toggled, so isChecked() already holds the
                // new state, which is copied into the task and saved.
                if(holder.switchVisualizarTarefa.isChecked()){
                    tarefa.setIsActive(true);
                }else{
                    tarefa.setIsActive(false);
                }

                tarefaDao.update(tarefa);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showMessageAlertDialog(tarefa);

            }
        });

    }

    /**
     * The order in which items are added sets the indexes seen in onSelection: 0 edits and 1
     * deletes. The dialog is kept in a field so the callback can dismiss it after acting.
     */
    private void showMessageAlertDialog(final Task tarefa) {

        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(context);
        adapter.add(new MaterialSimpleListItem.Builder(context)
                .content(R.string.alterarTarefaGerenciador)
                .icon(R.drawable.ic_mode_edit_black_36dp)
                .backgroundColor(Color.WHITE)
                .build());

        adapter.add(new MaterialSimpleListItem.Builder(context)
                .content(R.string.deletarTarefaGerenciador)
                .icon(R.drawable.ic_delete_black_36dp)
                .backgroundColor(Color.WHITE)
                .build());

        materialDialog = new MaterialDialog.Builder(context)
                .title(tarefa.getTitle())
                .adapter(adapter, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                        switch (which){
                            case 0:
                                alterarTarefa(tarefa);
                                break;
                            case 1:
                                deletarTarefa(tarefa);
                                break;
                        }

                        materialDialog.dismiss();
                    }
                }).show();
    }

    private void alterarTarefa(Task tarefa) {

        Intent intent = new Intent(context, TaskActivity.class);
        // The task travels as an extra under "TarefaSerAlterada", so Task must be Serializable or
        // Parcelable for putExtra to accept it.
        intent.putExtra("TarefaSerAlterada", tarefa);
        context.startActivity(intent);

    }

    /**
     * The local list is updated first. Then BridgeTED deletes the task and its stages by the
     * task's id, and the activity is told through removedPosition before the sections are redrawn.
     */
    private void deletarTarefa(final Task tarefa) {

        atualizarListaDeTarefas(tarefa);
        final long idTarefa = tarefa.getId();

        BridgeTED bridgeTED = new BridgeTED(context);
        bridgeTED.removerTarefa(idTarefa);
        bridgeTED.removerEtapa(idTarefa);

        context.removedPosition(tarefa);
        notifyDataSetChanged();

    }

    private void atualizarListaDeTarefas(Task tarefa) {

        // The task's day picks the section to remove it from, so it must match the key the task
        // was filed under.
        int section = tarefa.getDay();

        List<Task> list = hashMap.get(String.valueOf(section));

        // remove(Object) drops the first entry equal to the task, which is the same object bound
        // to the card.
        list.remove(tarefa);

        hashMap.remove(section);
        // The list is stored back under the section's string key, the same key that
        // getItemCountForSection and onBindItemViewHolder read.
        hashMap.put(String.valueOf(section), list);

        notifyDataSetChanged();
    }
}
