/*
 * Lists the tasks stored for one weekday, whose number arrives as a string extra and is parsed
 * into a static int that colours the action bar, system bars and header. The task list is reloaded
 * from TaskDao on every resume, and a card for viewing finished tasks is revealed when the DAO
 * reports any for that day. The card's button opens FinalizedActivity in task mode, and the menu
 * can switch to the day picker.
 */
package thp.minharotinalite.dayswork;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import thp.minharotinalite.R;
import thp.minharotinalite.activities.DayOfTheWeekActivity;
import thp.minharotinalite.adapters.TaskForTodayAdapter;
import thp.minharotinalite.dayswork.done.FinalizedActivity;
import thp.minharotinalite.models.dao.TaskDao;
import thp.minharotinalite.models.domain.Task;
import thp.minharotinalite.utils.DayOfTheWeek;

public class TasksForTodayActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TaskDao tarefaDao;
    private List<Task> listaDeTarefas;
    private LinearLayout linearLayout;
    /**
     * Static, so every instance shares the last day parsed. Later screens receive it back as a
     * string.
     */
    private static int DIA_SELECIONADO;
    private CardView mCardViewTarefasConcluidas;
    private Button mBtnVisualizarTarefasConcluidas;
    private RelativeLayout mRelativeLayoutTarefasConcluidas;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks_for_today);

        Intent intent = getIntent();
        if (intent != null) {
            String diaSelecionado = intent.getStringExtra("diaSelecionado");
            // Integer.parseInt throws if the extra is missing or not numeric, so callers must
            // always send "diaSelecionado".
            DIA_SELECIONADO = Integer.parseInt(diaSelecionado);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(DayOfTheWeek.defineDay(this, DIA_SELECIONADO));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(DayOfTheWeek.color(this, DIA_SELECIONADO)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(DayOfTheWeek.color(this, DIA_SELECIONADO));
            getWindow().setStatusBarColor(DayOfTheWeek.color(this, DIA_SELECIONADO));
        }

        linearLayout = (LinearLayout) findViewById(R.id.extendedSpace);
        linearLayout.setBackgroundColor(DayOfTheWeek.color(this, DIA_SELECIONADO));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new MarginDecoration(this));
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_task, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up goes to the parent declared for this activity within the same task, without
                // passing the day.
                NavUtils.navigateUpFromSameTask(this);
                break;
            // Opens the day picker and closes this screen, so picking another day does not stack a
            // second copy behind it.
            case R.id.action_selecionarDia:
                Intent diaSelecionado = new Intent(this, DayOfTheWeekActivity.class);
                startActivity(diaSelecionado);
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume, so tasks finished or edited on StageForTodayActivity show up on
        // return.
        listaDeTarefas = obterListaDeTarefa();
        recyclerView.setAdapter(new TaskForTodayAdapter(this, listaDeTarefas, String.valueOf(DIA_SELECIONADO)));
        verificarSeExisteTarefaConcluida();
    }

    /**
     * The card is only ever made visible here, never hidden again. Its views are looked up and its
     * listener is set again on each resume while finished tasks exist.
     */
    private void verificarSeExisteTarefaConcluida() {
        if(getTarefaDaoImpl().isExisteTarefasConcluidas(DIA_SELECIONADO)){
            mCardViewTarefasConcluidas = (CardView) findViewById(R.id.cardViewTarefasConcluidas);
            mCardViewTarefasConcluidas.setVisibility(View.VISIBLE);
            mRelativeLayoutTarefasConcluidas = (RelativeLayout) findViewById(R.id.relativeTarefasConcluidas);
            mRelativeLayoutTarefasConcluidas.setBackgroundColor(DayOfTheWeek.color(this, DIA_SELECIONADO));
            mBtnVisualizarTarefasConcluidas = (Button) findViewById(R.id.btnVisualizarTarefasConcluidas);
            mBtnVisualizarTarefasConcluidas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent diaSelecionado = new Intent(getApplicationContext(), FinalizedActivity.class);
                    // Sends the day as a string, the same form this screen itself reads. "isEtapa"
                    // false selects the task listing rather than stages, so no task id is sent.
                    diaSelecionado.putExtra("diaSelecionado", String.valueOf(DIA_SELECIONADO));
                    diaSelecionado.putExtra("isEtapa", false);
                    diaSelecionado.putExtra("titulo", getString(R.string.tarefasConcluidas));
                    startActivity(diaSelecionado);
                }
            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    public List<Task> obterListaDeTarefa() {
        return getTarefaDaoImpl().getTaskListForTheUser(DIA_SELECIONADO);
    }

    /**
     * Lazily created once and reused for both the list query and the finished-task check.
     */
    private TaskDao getTarefaDaoImpl() {
        if (tarefaDao == null) {
            tarefaDao = new TaskDao(this);
        }
        return tarefaDao;
    }
}
