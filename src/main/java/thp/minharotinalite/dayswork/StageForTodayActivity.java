/*
 * Runs the work screen for one task on a chosen day. It reads the day number and the Task from the
 * launching intent, and it colours the bars, the layouts and the progress bar by that day. It
 * lists the task's stages in onResume. For a timed task, the start button drives a Timer whose
 * remaining time is copied into timeInFuture in onPause and onSaveInstanceState, and is rebuilt by
 * validarCountDownTimer in onRestart or onRestoreInstanceState. The visibility of the "Terminei"
 * card stands for completion: it decides whether back or up shows a dialog, and whether a restored
 * screen shows static progress or a running countdown.
 */
package thp.minharotinalite.dayswork;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import thp.minharotinalite.R;
import thp.minharotinalite.adapters.StageForTodayAdapter;
import thp.minharotinalite.dayswork.done.FinalizedActivity;
import thp.minharotinalite.models.dao.StageDao;
import thp.minharotinalite.models.dao.TaskDao;
import thp.minharotinalite.models.domain.Stage;
import thp.minharotinalite.models.domain.Task;
import thp.minharotinalite.utils.DayOfTheWeek;
import thp.minharotinalite.utils.Timer;

public class StageForTodayActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private StageDao stageDao;
    private LinearLayout linearLayout;
    /**
     * Static, so it is shared by every instance and keeps the last day passed in. The day is a
     * numeric string that Integer.valueOf parses in many places, so a missing or non-numeric extra
     * throws there.
     */
    private static String DIA_SELECIONADO = "";
    private Task task;
    private List<Stage> listaDeEtapas;
    private CardView mCardViewTerminei;
    private Button mBtnTerminei;
    private ProgressBar progressBar;
    private TextView txtPorcentagem, txtTempoRestante;
    private Button btnIniciar;
    /**
     * The remaining countdown in milliseconds, copied from the Timer before the screen is paused
     * or saved so validarCountDownTimer can resume from it.
     */
    private long timeInFuture;
    /**
     * Whether the completion card was visible at the last onPause; onRestart passes it back to
     * validarCountDownTimer.
     */
    private boolean isShownBack;
    private Timer timer;
    private RelativeLayout mRelativeLayoutTerminei;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stage_for_today);
        // Must run first, because every later line reads task or DIA_SELECIONADO.
        validarIntent();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(task.getTitle());
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(DayOfTheWeek.color(this, Integer.valueOf(DIA_SELECIONADO))));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(DayOfTheWeek.color(this, Integer.valueOf(DIA_SELECIONADO)));
            getWindow().setStatusBarColor(DayOfTheWeek.color(this, Integer.valueOf(DIA_SELECIONADO)));
        }
        mRelativeLayoutTerminei = (RelativeLayout) findViewById(R.id.relativeLayoutTerminei);
        mRelativeLayoutTerminei.setBackgroundColor(DayOfTheWeek.color(this, Integer.valueOf(DIA_SELECIONADO)));
        mCardViewTerminei = (CardView) findViewById(R.id.cardViewTerminei);
        // Any task with a duration string hides the card at first. tarefaSemEtapa shows it again
        // for the "livre" duration, and the Timer or statusTimer shows it for timed tasks.
        if (!task.getDurationTask().isEmpty()) {
            mCardViewTerminei.setVisibility(View.GONE);
        }
        mBtnTerminei = (Button) findViewById(R.id.btnTerminei);
        mBtnTerminei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves the task as finished for this day. With no stages the screen just closes;
                // otherwise it opens FinalizedActivity in stage mode, keyed by the task id as a
                // string. listaDeEtapas is set in onResume, before any click can happen.
                TaskDao tarefaDao = new TaskDao(getApplicationContext());
                task.setIsFinished(true);
                task.setDay(Integer.parseInt(DIA_SELECIONADO));
                tarefaDao.update(task);
                if (listaDeEtapas.isEmpty()) {
                    finish();
                } else {
                    Intent diaSelecionado = new Intent(getApplicationContext(), FinalizedActivity.class);
                    diaSelecionado.putExtra("diaSelecionado",DIA_SELECIONADO);
                    diaSelecionado.putExtra("isEtapa", true);
                    diaSelecionado.putExtra("fk_tarefa", String.valueOf(task.getId()));
                    diaSelecionado.putExtra("titulo", getString(R.string.etapasConcluidas));
                    startActivity(diaSelecionado);
                    finish();
                }
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(100);
        progressBar.getProgressDrawable().setColorFilter(DayOfTheWeek.color(this, Integer.valueOf(DIA_SELECIONADO)), PorterDuff.Mode.SRC_IN);
        txtTempoRestante = (TextView) findViewById(R.id.txtTempoRestante);
        txtPorcentagem = (TextView) findViewById(R.id.txtPorcentagem);
        btnIniciar = (Button) findViewById(R.id.btnIniciar);
        btnIniciar.setTextColor(getResources().getColor(R.color.colorWhite));
        btnIniciar.setBackgroundColor(DayOfTheWeek.color(this, Integer.valueOf(DIA_SELECIONADO)));
        // A task whose duration equals the "livre" string has no countdown, so the start button is
        // left without a listener and disabled in tarefaSemEtapa.
        if (task.getDurationTask().equals(getString(R.string.livre).toString())) {
            tarefaSemEtapa();
        } else {
            // Shows the full duration before the timer starts; "01:30" is 5,400,000 ms and reads
            // "90:00".
            int millisInFuture = getMillisInFuture();
            txtTempoRestante.setText(getCorrectTimer(true, millisInFuture) + ":" + getCorrectTimer(false, millisInFuture));
            btnIniciar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusTimer();
                }
            });
        }
        linearLayout = (LinearLayout) findViewById(R.id.extendedSpaceEtapas);
        linearLayout.setBackgroundColor(DayOfTheWeek.color(this, Integer.valueOf(DIA_SELECIONADO)));
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view_etapas);
        // The same decoration and fixed-size setting are used by TasksForTodayActivity; the
        // adapter itself is attached in onResume so the stage list is reloaded each time the
        // screen returns.
        recyclerView.addItemDecoration(new MarginDecoration(this));
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Dims and disables the timer controls and shows the completion card at once, so the task can
     * be marked finished without counting down.
     */
    private void tarefaSemEtapa() {
        btnIniciar.setAlpha(0.5f);
        txtPorcentagem.setAlpha(0.5f);
        txtTempoRestante.setAlpha(0.5f);
        btnIniciar.setEnabled(false);
        mCardViewTerminei.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles on whether a Timer exists. The first press plays a click, shows a started toast,
     * relabels the button and starts a Timer over the whole duration. A later press cancels it and
     * shows the completion card. timer is not set back to null, so every press after the first
     * takes the cancel branch.
     */
    private void statusTimer() {
        if (timer == null) {
            final MediaPlayer mp = MediaPlayer.create(this, R.raw.click);
            mp.start();
            String tarefa = getString(R.string.tarefa);
            String nome = task.getTitle();
            String iniciada = getString(R.string.iniciada);
            String tarefaIniciada = tarefa + " '" + nome + "' " + iniciada;
            Toast.makeText(getApplicationContext(), tarefaIniciada, Toast.LENGTH_SHORT).show();

            btnIniciar.setText(getString(R.string.pararEtapas));

            int millisInFuture = getMillisInFuture();

            // The duration is passed twice, once as the time left and once as the total, because a
            // fresh start begins with nothing elapsed; validarCountDownTimer passes a smaller
            // remaining time with the same total.
            timer = new Timer(progressBar, txtPorcentagem, txtTempoRestante, mCardViewTerminei, millisInFuture, 1000, millisInFuture);
            timer.start();

            liberarAoTerminar(mp);
        } else {
            final MediaPlayer mp = MediaPlayer.create(this, R.raw.click);
            mp.start();
            String tarefa = getString(R.string.tarefa);
            String nome = task.getTitle();
            String finalizada = getString(R.string.finalizada);
            String tarefaFinalizada = tarefa + " '" + nome + "' " + finalizada;
            Toast.makeText(getApplicationContext(), tarefaFinalizada, Toast.LENGTH_SHORT).show();

            timer.cancel();
            mCardViewTerminei.setVisibility(View.VISIBLE);
            liberarAoTerminar(mp);
        }
    }

    /**
     * Lets the click play to its end, then releases the player.
     */
    private void liberarAoTerminar(MediaPlayer mp) {
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
    }

    /**
     * Needs a duration of at least five characters shaped "HH:MM", with two-digit fields at 0–1
     * and 3–4; other input throws. Example: "02:15" gives 120 + 15 = 135 minutes, which is
     * 8,100,000 ms.
     */
    private int getMillisInFuture() {
        int hora = Integer.valueOf(task.getDurationTask().substring(0, 2)) * 60;
        int minuto = Integer.valueOf(task.getDurationTask().substring(3, 5));
        return (hora + minuto) * 60000;
    }

    /**
     * When the intent lacks the extras, DIA_SELECIONADO becomes null and task stays null, so
     * onCreate fails right after.
     */
    private void validarIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            DIA_SELECIONADO = intent.getStringExtra("diaSelecionado");
            task = (Task) intent.getSerializableExtra("tarefa");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so stages changed on other screens appear; onCreateOptionsMenu
        // and the finish button rely on this list being set.
        listaDeEtapas = obterListaDeEtapa();
        recyclerView.setAdapter(new StageForTodayAdapter(this, listaDeEtapas, DIA_SELECIONADO));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_stage, menu);
        // Hides the share action when the task has no stages.
        if (listaDeEtapas.isEmpty()) {
            menu.findItem(R.id.action_compartilhar_etapas).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Leaving is guarded: a started timer or a visible completion card routes to
                // apresentarAlerta instead of navigating up.
                boolean isShown = mCardViewTerminei.isShown();
                if (timer != null) {
                    apresentarAlerta();
                } else if (isShown) {
                    apresentarAlerta();
                } else {
                    Intent upIntent = NavUtils.getParentActivityIntent(this);
                    // Carries the selected day to the parent, which is opened again by intent.
                    upIntent.putExtra("diaSelecionado", DIA_SELECIONADO);
                    //This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                        // Create a new task stack and start with Parent activity
                        TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(upIntent)
                                .startActivities();
                    } else {
                        NavUtils.navigateUpTo(this, upIntent);
                    }

                }
                break;
            case R.id.action_compartilhar_etapas:
                // Despite the name, this asks no password; it shows a yes/no dialog, and yes opens
                // a fixed store page URL with ACTION_VIEW.
                solicitarSenhaParaCompartilharEtapas();
                break;
        }

        return true;
    }

    private void solicitarSenhaParaCompartilharEtapas() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.atencao))
                .content(getString(R.string.comprarApp))
                .positiveText(getString(R.string.sim))
                .negativeText(getString(R.string.nao))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.com.minharotina.minharotinaespecial&hl=pt_BR")));
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        // Same guard as the up button, but an unguarded back simply finishes instead of building a
        // parent intent.
        boolean isShown = mCardViewTerminei.isShown();
        if (timer != null) {
            apresentarAlerta();
        } else if (isShown) {
            apresentarAlerta();
        } else {
            finish();
        }
    }

    /**
     * A visible card gives only a congratulation dialog with OK, and the screen stays open.
     * Otherwise a confirmation is shown, and only its positive button finishes the activity.
     */
    private void apresentarAlerta() {
        if (mCardViewTerminei.isShown()) {
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.parabens))
                    .content(getString(R.string.etapasFinalizadasParabens))
                    .positiveText(getString(R.string.ok))
                    .show();
        } else {
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.atencao))
                    .content(getString(R.string.etapasJaIniciada))
                    .positiveText(getString(R.string.sim))
                    .negativeText(getString(R.string.nao))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            finish();
                        }
                    })
                    .show();
        }
    }

    public List<Stage> obterListaDeEtapa() {
        return getStageDao().getStageListForTheUser(task.getId());
    }

    /**
     * Created lazily and kept, so repeated resumes reuse one StageDao.
     */
    private StageDao getStageDao() {
        if (stageDao == null) {
            stageDao = new StageDao(this);
        }
        return stageDao;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The card's visibility is saved as the completion flag that restore passes to
        // validarCountDownTimer.
        boolean isShown = mCardViewTerminei.isShown();
        outState.putBoolean("isEtapasConcluidas", isShown);
        if (timer != null) {
            timeInFuture = timer.timeInFuture;
            // A running, unfinished timer is cancelled and dropped so that the restore path builds
            // a new one from the saved remaining time. With the card shown it is left alone.
            if (!isShown) {
                timer.cancel();
                timer = null;
            }
        }
        outState.putLong("timeInFuture", timeInFuture);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Rebuilds the card or the countdown from the flag and remaining time written by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            boolean concluido = savedInstanceState.getBoolean("isEtapasConcluidas");
            timeInFuture = savedInstanceState.getLong("timeInFuture");
            validarCountDownTimer(concluido, timeInFuture);
        }
    }

    /**
     * Zero-pads the minute or second field of a Calendar set to that many milliseconds in UTC,
     * like Timer. Hours count in the minutes, so 5,400,000 ms gives "90" minutes.
     */
    private String getCorrectTimer(Boolean isMinute, long millisUntilFinished) {
        int constCalendar;
        if (isMinute) {
            constCalendar = Calendar.MINUTE;
        } else {
            constCalendar = Calendar.SECOND;
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(millisUntilFinished);
        // Calendar.HOUR_OF_DAY wraps at 24, so only durations under one day come out whole.
        int valor = calendar.get(constCalendar) + (isMinute ? calendar.get(Calendar.HOUR_OF_DAY) * 60 : 0);
        return valor < 10 ? "0" + valor : "" + valor;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After the activity was stopped, this restores from the values onPause captured.
        validarCountDownTimer(isShownBack, timeInFuture);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Captured here because onRestart reads these fields rather than a Bundle.
        isShownBack = mCardViewTerminei.isShown();
        if (timer != null) {
            timeInFuture = timer.timeInFuture;
        }
    }

    /**
     * Takes two paths. When concluido is true, it shows the card, disables the button and draws
     * progress once without any timer. Otherwise, with time left, it starts a new Timer from the
     * remaining milliseconds against the full duration. Zero remaining time changes no controls.
     */
    private void validarCountDownTimer(boolean concluido, long timeInFutureback) {
        if (concluido) {
            mCardViewTerminei.setVisibility(View.VISIBLE);
            btnIniciar.setText(getString(R.string.pararEtapas));
            btnIniciar.setEnabled(false);
            timeInFuture = timeInFutureback;
            if (timeInFuture > 0) {
                btnIniciar.setText(getString(R.string.pararEtapas));

                int millisTotal = getMillisInFuture();

                float step = 1f / timeInFuture;
                float differenceOfTime = timeInFuture - timeInFuture;
                // differenceOfTime is zero and step is below one, so the value is 100 minus the
                // remaining share in whole percent. Example: 2,700,000 ms left of 5,400,000 gives
                // 100 − 270,000,000 / 5,400,000 = 100 − 50 = 50 %.
                int currentTime = 100 - (int) ((timeInFuture - differenceOfTime + step) * 100) / millisTotal;
                txtPorcentagem.setText(currentTime + " %");
                progressBar.setProgress(currentTime);

                txtTempoRestante.setText(getCorrectTimer(true, timeInFuture) + ":" + getCorrectTimer(false, timeInFuture));
            }
        } else {
            timeInFuture = timeInFutureback;
            if (timeInFuture > 0) {
                btnIniciar.setText(getString(R.string.pararEtapas));

                int millisTotal = getMillisInFuture();
                // Reassigns timer, so the toggle in statusTimer afterwards cancels this new
                // instance.
                timer = new Timer(progressBar, txtPorcentagem, txtTempoRestante, mCardViewTerminei, timeInFuture, 1000, millisTotal);
                timer.start();
            }
        }
    }

}
