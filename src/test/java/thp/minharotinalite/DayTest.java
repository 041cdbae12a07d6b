/*
 * Walks through the user's day from end to end. It covers choosing a weekday, the numbered task
 * cards with finished ones locked, a task's stage screen with its countdown and progress bar,
 * finishing a task, and the galleries of completed stages and tasks. Data comes from the AppCase
 * helpers and direct SQL, and time moves by idling Robolectric's main looper for set durations.
 * The helpers here read cards and their text, play a card's audio, and rebind a card's holder to
 * another row to check that binding resets every view it changes.
 */
package thp.minharotinalite;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import thp.minharotinalite.activities.DayOfTheWeekActivity;
import thp.minharotinalite.activities.MainActivity;
import thp.minharotinalite.dayswork.StageForTodayActivity;
import thp.minharotinalite.dayswork.TasksForTodayActivity;
import thp.minharotinalite.dayswork.done.FinalizedActivity;
import thp.minharotinalite.models.dao.TaskDao;
import thp.minharotinalite.models.domain.Task;
import thp.minharotinalite.models.helper.DBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's day, doing a task and the completed gallery. */
public class DayTest extends AppCase {

    private static View card(TasksForTodayActivity today, int position) {
        // getChildAt follows the order of laid-out children, which matches adapter positions here
        // only because the list starts unscrolled.
        return ((RecyclerView) today.findViewById(R.id.recycler_view)).getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private TasksForTodayActivity day(int day) {
        // The day goes in as a string extra, so 2 becomes "2", the same form the day picker sends.
        return start(TasksForTodayActivity.class, new Intent().putExtra("diaSelecionado", String.valueOf(day)));
    }

    /** Plays a card's audio to its end and tells whether its player was released. */
    private static boolean playsAndReleases(View audio) {
        List<MediaPlayer> players = new ArrayList<>();
        // The listener collects every player created from now on; players.get(0) is the first one,
        // the one the click created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        audio.performClick();
        // Advancing one second passes the 500 ms duration set in AppCase, so playback completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // END is the state that follows release(), so true means the card released its player
        // after playing.
        return shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.END;
    }

    /** Binds a card's holder to another row, as the list does with cards scrolled away. */
    @SuppressWarnings("unchecked")
    private static void reuse(RecyclerView list, View card, int position) {
        // Rebinding a holder that showed one row with another row's data exposes any view left in
        // the first row's state.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(card), position);
    }

    private Task update(Task task, String description, String record, String photo) {
        task.setDescription(description);
        task.setRecord(record);
        task.setPhoto(photo);
        // The changed fields are written through TaskDao.update, so the screens read them back
        // from the database.
        new TaskDao(context).update(task);
        return task;
    }

    @Test
    public void dayPickerOpensNumberedCardsWithFinishedOnesLocked() {
        adminAndUser();
        task("ESCOVAR", 1, "08:00", "00:10", true);
        Task dress = task("VESTIR", 1, "09:00", "00:10", false);
        // The record is set to the path of an existing file, so the VESTIR card has audio to play.
        update(dress, "COM CALMA", photo("audio"), dress.getPhoto());
        MainActivity main = start(MainActivity.class, null);
        // selecionarDiaDaSemana takes a View, and null is passed because the test calls it
        // directly.
        main.selecionarDiaDaSemana(null);
        DayOfTheWeekActivity picker = start(DayOfTheWeekActivity.class, next(main));
        assertEquals("Segunda-feira", ((TextView) picker.findViewById(R.id.txtDiaSegunda)).getText().toString());
        picker.findViewById(R.id.btnSegunda).performClick();
        Intent intent = next(picker);
        assertEquals("1", intent.getStringExtra("diaSelecionado"));
        // The picker finishes itself after it sends the chosen day.
        assertTrue(picker.isFinishing());

        TasksForTodayActivity today = start(TasksForTodayActivity.class, intent);
        assertEquals("Tarefas de segunda-feira", today.getSupportActionBar().getTitle().toString());
        // ESCOVAR, inserted first with the earlier start time, is card 0 and shows the number "1";
        // VESTIR is card 1 and shows "2".
        View done = card(today, 0);
        assertEquals("1", text(done, R.id.numeroDeTarefa));
        assertEquals("ESCOVAR", text(done, R.id.nomeDaTarefa));
        assertEquals(View.VISIBLE, done.findViewById(R.id.imageTarefaFinalizada).getVisibility());
        assertFalse(done.findViewById(R.id.infoTarefa).isEnabled());
        assertFalse(done.findViewById(R.id.audioDaTarefa).isEnabled());
        done.performClick();
        // A finished card opens nothing, so no intent was started.
        assertNull(next(today));

        View open = card(today, 1);
        assertEquals("2", text(open, R.id.numeroDeTarefa));
        assertEquals(View.GONE, open.findViewById(R.id.imageTarefaFinalizada).getVisibility());
        assertTrue(open.findViewById(R.id.audioDaTarefa).isEnabled());
        open.findViewById(R.id.infoTarefa).performClick();
        assertEquals("COM CALMA", dialog().getContentView().getText().toString());
        open.performClick();
        // The task reaches the stage screen as a Serializable "tarefa" extra.
        assertEquals("VESTIR", ((Task) next(today).getSerializableExtra("tarefa")).getTitle());
        assertTrue(playsAndReleases(open.findViewById(R.id.audioDaTarefa)));

        // The finished card's holder is rebound to the open task at position 1, and every view
        // that was hidden or disabled has to come back.
        reuse((RecyclerView) today.findViewById(R.id.recycler_view), done, 1);
        assertEquals(View.GONE, done.findViewById(R.id.imageTarefaFinalizada).getVisibility());
        assertTrue(done.isEnabled());
        assertTrue(done.findViewById(R.id.infoTarefa).isEnabled());
        assertTrue(done.findViewById(R.id.audioDaTarefa).isEnabled());

        shadowOf(today).clickMenuItem(R.id.action_selecionarDia);
        assertStarts(DayOfTheWeekActivity.class, next(today));
        assertTrue(today.isFinishing());
    }

    @Test
    public void timedTaskCountsDownAndFinishingOpensStagesGallery() {
        adminAndUser();
        Task brush = task("ESCOVAR", 2, "08:00", "00:01", false);
        stage(brush.getId(), "PASTA");
        stage(brush.getId(), "ESCOVA");
        // The stage helper leaves description and audio empty, so direct SQL on the etapa table
        // gives ESCOVA a description and an audio path.
        new DBHelper(context).getWritableDatabase().execSQL(
                "update etapa set descricao = 'DEVAGAR', audio = ? where titulo = 'ESCOVA'", new Object[]{photo("som")});
        TasksForTodayActivity today = day(2);
        card(today, 0).performClick();
        TimeZone zone = TimeZone.getDefault();
        // The default time zone becomes GMT+05:30 only while the activity starts and is restored
        // in finally so other tests keep theirs; the later 01:00 check shows that the half-hour
        // offset does not change the countdown.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        StageForTodayActivity doing;
        try {
            doing = start(StageForTodayActivity.class, next(today));
        } finally {
            TimeZone.setDefault(zone);
        }

        assertEquals("ESCOVAR", doing.getSupportActionBar().getTitle().toString());
        RecyclerView stages = (RecyclerView) doing.findViewById(R.id.my_recycler_view_etapas);
        assertEquals("1", text(stages.getChildAt(0), R.id.numeroDeEtapa));
        assertEquals("ESCOVA", text(stages.getChildAt(1), R.id.nomeDaEtapa));
        View paste = stages.getChildAt(0);
        // PASTA has no audio, so its button is disabled; once the holder is rebound to ESCOVA,
        // both buttons are enabled.
        assertFalse(paste.findViewById(R.id.audioDaEtapa).isEnabled());
        reuse(stages, paste, 1);
        assertTrue(paste.findViewById(R.id.infoEtapa).isEnabled());
        assertTrue(paste.findViewById(R.id.audioDaEtapa).isEnabled());
        assertTrue(playsAndReleases(paste.findViewById(R.id.audioDaEtapa)));
        TextView left = (TextView) doing.findViewById(R.id.txtTempoRestante);
        // A duration of 00:01 is read as hours:minutes and shown as minutes:seconds, giving 01:00.
        assertEquals("01:00", left.getText().toString());
        View finished = doing.findViewById(R.id.cardViewTerminei);
        assertFalse(finished.isShown());

        doing.findViewById(R.id.btnIniciar).performClick();
        assertEquals("Tarefa 'ESCOVAR' iniciada", ShadowToast.getTextOfLatestToast());
        // Thirty seconds of a sixty-second countdown leaves 00:xx on screen and the bar near half,
        // checked loosely as between 40 and 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(left.getText().toString().startsWith("00:"));
        int progress = ((ProgressBar) doing.findViewById(R.id.progressBar)).getProgress();
        assertTrue(progress > 40 && progress < 60);
        doing.onBackPressed();
        // Pressing back after the start asks for confirmation, and NEGATIVE keeps the activity
        // open.
        assertEquals(doing.getString(R.string.etapasJaIniciada), dialog().getContentView().getText().toString());
        press(DialogAction.NEGATIVE);
        assertFalse(doing.isFinishing());

        doing.findViewById(R.id.btnIniciar).performClick();
        assertTrue(finished.isShown());
        doing.findViewById(R.id.btnTerminei).performClick();
        // Finishing stores the task as finished, and because it has stages it opens the finalized
        // gallery with one page per stage, 2 here.
        assertTrue(new TaskDao(context).getTaskListForTheUser(2).get(0).isFinished());
        Intent gallery = next(doing);
        assertStarts(FinalizedActivity.class, gallery);
        assertTrue(doing.isFinishing());
        FinalizedActivity photos = start(FinalizedActivity.class, gallery);
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(photos.getString(R.string.etapasConcluidas), photos.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void countdownOfAnHourOrMoreKeepsTheHoursInItsMinutes() {
        adminAndUser();
        task("LER", 2, "08:00", "01:30", false);
        TasksForTodayActivity today = day(2);
        card(today, 0).performClick();
        StageForTodayActivity doing = start(StageForTodayActivity.class, next(today));
        TextView left = (TextView) doing.findViewById(R.id.txtTempoRestante);
        // 01:30 is shown as 90 minutes rather than carrying an hour field; after two seconds the
        // display reads 89:5x.
        assertEquals("90:00", left.getText().toString());
        doing.findViewById(R.id.btnIniciar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(left.getText().toString().startsWith("89:5"));
    }

    @Test
    public void freeTaskWithoutStagesFinishesAtOnce() {
        adminAndUser();
        // With "Livre" as the duration and no stages, the finish card shows at once and the start
        // button stays disabled.
        task("VESTIR", 3, "09:00", "Livre", false);
        TasksForTodayActivity today = day(3);
        card(today, 0).performClick();
        StageForTodayActivity doing = start(StageForTodayActivity.class, next(today));
        assertTrue(doing.findViewById(R.id.cardViewTerminei).isShown());
        assertFalse(doing.findViewById(R.id.btnIniciar).isEnabled());
        doing.findViewById(R.id.btnTerminei).performClick();
        assertTrue(doing.isFinishing());
        // Without stages nothing else starts, yet the task is still marked finished, unlike the
        // timed test where finishing opens the gallery.
        assertNull(next(doing));
        assertTrue(new TaskDao(context).getTaskListForTheUser(3).get(0).isFinished());
    }

    @Test
    public void finishedTasksOfTheDayOpenTheirPhotoGallery() {
        adminAndUser();
        Task brush = task("ESCOVAR", 4, "08:00", "00:10", true);
        update(brush, "", "", "drawable://escovar_dentes");
        task("VESTIR", 4, "09:00", "00:10", true);
        task("COMER", 4, "10:00", "00:10", false);
        TasksForTodayActivity today = day(4);
        // Two of the three tasks are finished, so the completed card shows and the gallery has two
        // pages, with COMER left out.
        assertTrue(today.findViewById(R.id.cardViewTarefasConcluidas).isShown());
        today.findViewById(R.id.btnVisualizarTarefasConcluidas).performClick();
        Intent intent = next(today);
        // The read defaults to true, so only an explicit false extra passes and marks this as the
        // tasks gallery.
        assertFalse(intent.getBooleanExtra("isEtapa", true));

        FinalizedActivity gallery = start(FinalizedActivity.class, intent);
        assertEquals(gallery.getString(R.string.tarefasConcluidas), gallery.getSupportActionBar().getTitle().toString());
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.image)).getDrawable());
        shadowOf(gallery).clickMenuItem(R.id.action_concluidos);
        // The action_concluidos menu item closes the gallery.
        assertTrue(gallery.isFinishing());
    }
}
