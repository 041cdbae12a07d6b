/*
 * Shows the manager's task list in a RecyclerView, rebuilt on each resume from TaskDao's manager
 * listing, which HMTarefas groups into the map that ManagerAdapter takes. The floating button
 * opens TaskActivity with the number of task slots left under LIMIT_NUMBER_OF_TASKS; at the limit
 * it shows a dialog with a store link instead. Menu actions share the isFragmentAberto flag: while
 * it is true, the user, group, welcome, print and refresh actions do nothing. onResume and
 * setFragmentAberto clear the flag, and it is carried through recreation in the saved instance
 * state. The refresh action offers a reset through TaskDao only when the current user has finished
 * tasks.
 */
package thp.minharotinalite.manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melnykov.fab.FloatingActionButton;

import java.util.HashMap;
import java.util.List;

import thp.minharotinalite.R;
import thp.minharotinalite.activities.WelcomeActivity;
import thp.minharotinalite.adapters.ManagerAdapter;
import thp.minharotinalite.controllers.ViewController;
import thp.minharotinalite.fragments.UserFragment;
import thp.minharotinalite.manager.task.TaskActivity;
import thp.minharotinalite.models.dao.TaskDao;
import thp.minharotinalite.models.dao.UserDao;
import thp.minharotinalite.models.domain.Task;
import thp.minharotinalite.models.domain.User;
import thp.minharotinalite.utils.HMTarefas;

public class ManagerActivity extends AppCompatActivity{

    /**
     * Cap on the list size; the button passes the cap minus the current count, so 3 existing tasks
     * gives numberOfTasks 2.
     */
    private final static int LIMIT_NUMBER_OF_TASKS = 5;
    private UserFragment userFragment;
    /**
     * Boxed Boolean; set true before the user fragment or the welcome screen is opened, and each
     * guarded menu case runs only while it is false.
     */
    private Boolean isFragmentAberto;
    private RecyclerView recyclerView;
    private FloatingActionButton floatingActionButton;
    private TaskDao taskDao;
    /**
     * Filled in onResume; the button's click handler reads its size, and removedPosition edits it.
     */
    private List<Task> listaDeTarefas;
    private ViewController viewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);

        // Starts unblocked; onRestoreInstanceState may then load the saved value, but onResume
        // runs after it and sets the flag false again.
        isFragmentAberto = false;
        recyclerView = (RecyclerView)findViewById(R.id.my_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        // Ties the button to the list's scrolling, so it hides and shows as the list scrolls.
        floatingActionButton.attachToRecyclerView(recyclerView);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below the cap, open TaskActivity; REORDER_TO_FRONT brings an existing
                // TaskActivity instance forward instead of stacking a new one.
                if(listaDeTarefas.size() < LIMIT_NUMBER_OF_TASKS) {
                    Intent intent = new Intent(getApplicationContext(), TaskActivity.class);
                    intent.putExtra("numberOfTasks", LIMIT_NUMBER_OF_TASKS - listaDeTarefas.size());
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }else{
                    alertAboutMaxTask();
                }
            }
        });
    }

    /**
     * Shown when the cap is reached; Yes opens the store page through an ACTION_VIEW intent, and
     * No has no callback of its own.
     */
    private void alertAboutMaxTask(){
        new MaterialDialog.Builder(this).title(getString(R.string.atencao))
                .content(getString(R.string.limiteTarefa))
                .positiveText(getString(R.string.sim))
                .negativeText(getString(R.string.nao))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.com.minharotina.minharotinaespecial&hl=pt_BR")));
                    }
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the menu block each time the screen returns, for example after WelcomeActivity
        // closes, then reloads the list.
        setFragmentAberto();
        atualizarListaDeTarefasUsuarioAtual();
    }

    /**
     * Construir e atualizar a {@link RecyclerView} que contem as informacoes sobre as tarefas do
     * Usuario.
     */
    public void atualizarListaDeTarefasUsuarioAtual(){
        // Groups the flat list into the string-keyed map the adapter takes; listaDeTarefas is kept
        // so the button can count it.
        HMTarefas tarefas = new HMTarefas();
        listaDeTarefas = obterListaDeTarefa();
        HashMap<String, List<Task>> hashMap = tarefas.getTarefas(listaDeTarefas);

        // A new adapter is set on every call, so the whole list is redrawn rather than updated in
        // place.
        recyclerView.setAdapter(new ManagerAdapter(hashMap, this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_manager, menu);
        return true;
    }

    /**
     * Returns true while something is open, despite the name; every guarded case below tests its
     * negation.
     */
    private boolean hasFragmentFechado(){
        return isFragmentAberto;
    }

    // Selecoes de menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Every case returns true, so the menu event is always consumed, including unknown ids.
        switch (id){
            case android.R.id.home:
                // Navigates to the parent activity declared for this one.
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.action_user:
                if(!hasFragmentFechado()) {
                    // Set before presenting, so a second tap on the menu is ignored while the
                    // fragment is shown.
                    isFragmentAberto = true;
                    apresentarUsuarioAtual();
                }
                break;
            case R.id.action_group:
                if(!hasFragmentFechado()){
                    // The group action only offers the purchase dialog.
                    alertAboutBuy();
                }
                break;
            case R.id.action_boasVindas:
                if(!hasFragmentFechado()) {
                    isFragmentAberto = true;
                    apresentarBoasVindas();
                }
                break;
            case R.id.action_imprimir:
                if(!hasFragmentFechado()){
                    alertAboutBuy();
                }
                break;
            case R.id.action_atualizar:
                if(!hasFragmentFechado()){
                    alertarSobreResturarTarefas();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Same dialog shape as alertAboutMaxTask, with the purchase message; Yes opens the same store
     * link.
     */
    private void alertAboutBuy(){
        new MaterialDialog.Builder(this).title(getString(R.string.atencao))
                .content(getString(R.string.comprarApp))
                .positiveText(getString(R.string.sim))
                .negativeText(getString(R.string.nao))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.com.minharotina.minharotinaespecial&hl=pt_BR")));
                    }
                })
                .show();
    }

    private void apresentarBoasVindas(){
        Intent intent = new Intent(this, WelcomeActivity.class);
        // Passes isTelaInicial=false as an extra to WelcomeActivity.
        intent.putExtra("isTelaInicial", false);
        startActivity(intent);
    }

    private void apresentarUsuarioAtual(){
        // Looks the fragment up by tag first, so if it is already attached nothing is added and
        // repeated calls never stack a second copy.
        userFragment = (UserFragment) getSupportFragmentManager().findFragmentByTag("fragment_usuario");
        if(userFragment == null){
            userFragment = new UserFragment();
            Bundle args = new Bundle();
            // The current user goes in by putSerializable, which requires User to be Serializable.
            args.putSerializable("usuarioAtual", usuarioAtual());
            userFragment.setArguments(args);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.containerPainelFragmentGerenciador, userFragment, "fragment_usuario");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
        }
    }

    /**
     * Retorna o objeto {@link ViewController}, criando-o na primeira chamada.
     * @return Objeto {@link ViewController}.
     */
    public ViewController getFragment(){
        // Created lazily on the first call and reused afterwards.
        if(viewController == null){
            viewController = new ViewController();
        }
        return viewController;
    }

    private void alertarSobreResturarTarefas(){
        // The reset is offered only when the current user has finished tasks; Yes resets through a
        // new TaskDao and rebuilds the list.
        if(isExisteTarefasFinalizadas()){
            new AlertDialogWrapper.Builder(this)
                    .setTitle(R.string.atencao)
                    .setMessage(R.string.restaurarTarefas)
                    .setNegativeButton(getString(R.string.nao), null)
                    .setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new TaskDao(getApplicationContext()).resetAll();
                            atualizarListaDeTarefasUsuarioAtual();
                        }
                    }).show();
        }else{
            new AlertDialogWrapper.Builder(this)
                    .setTitle(R.string.atencao)
                    .setMessage(R.string.nenhumaTarefaFinalizada)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           // Clears the menu block flag when the user acknowledges the message.
                           setFragmentAberto();
                        }
                    }).show();
        }
    }

    /**
     * Retorna o usuario corrente.
     * @return Usuario autenticado na aplicacao.
     */
    private User usuarioAtual(){
        // Builds a new UserDao on each call; isExisteTarefasFinalizadas calls get_id on the result
        // without a null check.
        return new UserDao(getApplicationContext()).current();
    }

    private boolean isExisteTarefasFinalizadas(){
        // Checks by the current user's id, while the displayed list comes from the manager
        // listing.
        return getTarefaDao().isExisteAtividadesFinalizadas(usuarioAtual().get_id());
    }

    /**
     * Retorna a lista de tarefas do usuario.
     * @return Lista de tarefas do usuario autenticado na aplicacao.
     */
    public List<Task> obterListaDeTarefa(){

        // Uses the manager listing from TaskDao, not getTaskListForTheUser.
        return getTarefaDao().getTaskListForTheManager();
    }

    /**
     * Instancia a classe de persitencia desta entidade e retorna o objeto;
     * @return {@link TaskDao}.
     */
    public TaskDao getTarefaDao(){
        // Created lazily with the activity as context and reused by obterListaDeTarefa and
        // isExisteTarefasFinalizadas.
        if(taskDao == null){
            taskDao = new TaskDao(this);
        }
        return taskDao;
    }

    /**
     * Remove uma tarefa da lista de tarefas.
     * @param task Tarefa a ser removida da lista.
     */
    public void removedPosition(Task task){
        // Removes by equals from the cached list only; the adapter's map is left as it is, but the
        // button's count drops by one.
        listaDeTarefas.remove(task);
    }

    public void setFragmentAberto(){
        // Clears the menu block so guarded menu actions run again.
        isFragmentAberto = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onRestoreInstanceState reads back.
        outState.putBoolean("isFragmentAberto", isFragmentAberto);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getBoolean returns false when the key is absent.
        isFragmentAberto = savedInstanceState.getBoolean("isFragmentAberto");
    }
}
