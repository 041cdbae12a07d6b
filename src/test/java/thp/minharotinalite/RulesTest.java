/*
 * Pins the helper rules the screens rest on: grouping tasks by day code, time formatting, the
 * string form of saved form state, day names and colours, the DAO queries, stage deletion, the
 * countdown timer, the insert controller and the schedule list adapter. Most tests need no
 * activity; the DAO and controller tests first store an administrator and a user through AppCase.
 */
package thp.minharotinalite;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import thp.minharotinalite.adapters.SheduleAdapter;
import thp.minharotinalite.controllers.TaskController;
import thp.minharotinalite.manager.task.TaskActivity;
import thp.minharotinalite.models.dao.StageDao;
import thp.minharotinalite.models.dao.TaskDao;
import thp.minharotinalite.models.dao.UserDao;
import thp.minharotinalite.models.dao.ValidarUsuario;
import thp.minharotinalite.models.domain.Task;
import thp.minharotinalite.models.domain.User;
import thp.minharotinalite.utils.DayOfTheWeek;
import thp.minharotinalite.utils.Formatter;
import thp.minharotinalite.utils.HMTarefas;
import thp.minharotinalite.utils.StateTF;
import thp.minharotinalite.utils.Timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on: grouping, times, saved state, day codes, queries and the timer. */
public class RulesTest extends AppCase {

    /**
     * A bare task with only its day set, which is all the grouping reads.
     */
    private static Task onDay(int day) {
        Task task = new Task();
        task.setDay(day);
        return task;
    }

    @Test
    public void tasksAreGroupedUnderAllNineDayCodesAndOthersDropped() {
        Task first = onDay(1);
        Task second = onDay(1);
        // Keys are the day codes as strings. All nine codes, 0 to 8, get a list even when empty,
        // and day 9 matches none of them, so it is dropped.
        HashMap<String, List<Task>> days = new HMTarefas().getTarefas(Arrays.asList(first, onDay(8), onDay(9), second));
        assertEquals(9, days.size());
        // Order inside a day follows the input order.
        assertEquals(Arrays.asList(first, second), days.get("1"));
        assertEquals(1, days.get("8").size());
        assertTrue(days.get("0").isEmpty());
    }

    @Test
    public void timesArePaddedAndRollOver() {
        Formatter formatter = new Formatter();
        // Minutes above 59 carry into the hour: 9 h + 75 min is 10:15.
        assertEquals("10:15", formatter.horario(9, 75));
        // Hours wrap past midnight: 23 h + 75 min is 24:15, shown as 00:15.
        assertEquals("00:15", formatter.horario(23, 75));
        assertEquals("07", formatter.formatarHora(7));
        assertEquals("12", formatter.formatarMinuto(12));
    }

    @Test
    public void savedStateKeepsSchedulesAndNamesTheDays() {
        StateTF state = new StateTF(context);
        ArrayList<List<String>> schedules = new ArrayList<>();
        schedules.add(Arrays.asList("08:00", "00:10"));
        // Each schedule pair is saved as one string, start and duration joined by a dash.
        ArrayList<String> saved = state.saveHorarios(schedules);
        assertEquals(Arrays.asList("08:00-00:10"), saved);
        assertEquals(schedules, state.restoreHorarios(saved));
        // For a three-part entry the restore keeps the first and last parts, so "08:00-x-Livre"
        // gives 08:00 and Livre.
        assertEquals(Arrays.asList("08:00", "Livre"), state.restoreHorarios(new ArrayList<>(Arrays.asList("08:00-x-Livre"))).get(0));
        // Saved day selections use their own codes: "3" and "5" name Monday and Tuesday, unlike
        // the task day codes, where 1 is Monday.
        assertEquals(Arrays.asList("Segunda-feira", "Terça-feira"),
                state.saveDiasSelecionados(new ArrayList<>(Arrays.asList("3", "5"))));
    }

    @Test
    public void dayCodesGiveNamesTitlesAndColours() {
        assertEquals("Quarta-feira", DayOfTheWeek.day(DayOfTheWeek.QUARTA, context));
        // Unknown codes give an empty name or title and a colour of -1.
        assertEquals("", DayOfTheWeek.day(9, context));
        assertEquals("Tarefas de viagem", DayOfTheWeek.defineDay(context, DayOfTheWeek.VIAGEM));
        assertEquals("", DayOfTheWeek.defineDay(context, -1));
        assertEquals(ContextCompat.getColor(context, R.color.segunda), DayOfTheWeek.color(context, DayOfTheWeek.SEGUNDA));
        assertEquals(-1, DayOfTheWeek.color(context, 9));
    }

    /**
     * The user's list for a day includes finished tasks and sorts by start time, so CEDO at 07:00
     * comes before TARDE at 15:00. The finished checks work per day and per user id.
     */
    @Test
    public void taskQueriesFollowDayStateAndStartTime() {
        User user = adminAndUser();
        task("TARDE", 1, "15:00", "00:10", false);
        task("CEDO", 1, "07:00", "00:10", true);
        task("QUARTA", 3, "07:00", "00:10", false);
        TaskDao tasks = new TaskDao(context);

        List<Task> monday = tasks.getTaskListForTheUser(1);
        assertEquals("CEDO", monday.get(0).getTitle());
        assertEquals(2, monday.size());
        assertTrue(tasks.isExisteTarefasConcluidas(1));
        assertFalse(tasks.isExisteTarefasConcluidas(3));
        assertEquals(1, tasks.getListOfCompletedTask(1).size());
        assertTrue(tasks.isExisteAtividadesFinalizadas(user.get_id()));
        assertFalse(tasks.isExisteAtividadesFinalizadas(user.get_id() + 1));
        assertEquals(user.get_id(), monday.get(0).getFk_user());
    }

    @Test
    public void stagesAreDeletedAndListedByTheirTask() {
        adminAndUser();
        Task brush = task("ESCOVAR", 1, "08:00", "00:10", false);
        Task dress = task("VESTIR", 1, "09:00", "00:10", false);
        stage(brush.getId(), "PASTA");
        String photo = stage(dress.getId(), "CAMISA").getPhoto();
        StageDao stages = new StageDao(context);
        // delete takes a task id and removes all stages of that task, leaving the other task's
        // stage in place.
        stages.delete(brush.getId());
        assertTrue(stages.getStageListForTheUser(brush.getId()).isEmpty());
        // The completed-stages query returns the stages' photo paths and takes an int task id.
        assertEquals(Arrays.asList(photo), stages.getListOfCompletedStages((int) dress.getId()));
    }

    @Test
    public void timerShowsShareOfTotalAndTimeLeftThenTheFinishCard() {
        TextView percent = new TextView(context);
        TextView left = new TextView(context);
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        CardView card = new CardView(context);
        card.setVisibility(View.GONE);
        // The assertions agree with 15000 ms left out of the last argument, 60000 ms: 45000 /
        // 60000 is 75 %, and the 15 s left shows as 00:15.
        Timer timer = new Timer(bar, percent, left, card, 30000, 1000, 60000);
        timer.onTick(15000);
        assertEquals("75 %", percent.getText().toString());
        assertEquals(75, bar.getProgress());
        assertEquals("00:15", left.getText().toString());
        // Finishing zeroes the time left and shows the finish card that was hidden.
        timer.onFinish();
        assertEquals("00:00", left.getText().toString());
        assertEquals(View.VISIBLE, card.getVisibility());
    }

    @Test
    public void libraryControllersInsertPerScheduleAndDayAndSaveUsers() {
        adminAndUser();
        HashMap<String, String> values = new HashMap<>();
        values.put("titulo", "LER");
        values.put("descricao", "");
        values.put("audio", "");
        values.put("foto", photo("ler"));
        ArrayList<List<String>> schedules = new ArrayList<>();
        schedules.add(Arrays.asList("08:00", "00:10"));
        schedules.add(Arrays.asList("18:00", "Livre"));
        TaskController controller = new TaskController(context);
        // Two schedules times two days gives four inserted tasks, one per schedule and day.
        controller.inserirTarefa(true, values, schedules, new Integer[]{2, 4});
        assertEquals(4, controller.getTarefasInseridas().size());
        // Day 4's tasks come back in start-time order: 08:00, then 18:00.
        assertEquals(Arrays.asList("08:00", "18:00"), Arrays.asList(
                new TaskDao(context).getTaskListForTheUser(4).get(0).getStartTask(),
                new TaskDao(context).getTaskListForTheUser(4).get(1).getStartTask()));

        User user = new UserDao(context).current();
        // Validating with a new name and the same photo renames the stored user.
        new ValidarUsuario(context, user, "BIA", user.getPhoto()).validar();
        assertEquals("BIA", new UserDao(context).current().getName());
    }

    @Test
    public void scheduleRowCannotDeleteTheLastEntry() {
        // The adapter needs a live activity to inflate its rows, so the task screen is started
        // first.
        TaskActivity task = start(TaskActivity.class, null);
        List<String> schedules = new ArrayList<>(Arrays.asList("08:00", "18:00"));
        SheduleAdapter adapter = new SheduleAdapter(task, schedules);
        View row = adapter.getView(1, null, null);
        assertTrue(row.findViewById(R.id.btnDeletarHorario).isEnabled());
        // Delete removes the entry from the list given to the adapter, so the caller's list
        // shrinks.
        row.findViewById(R.id.btnDeletarHorario).performClick();
        assertEquals(Arrays.asList("08:00"), schedules);
        // With one schedule left, its delete button is disabled, so the list never becomes empty.
        assertFalse(adapter.getView(0, null, null).findViewById(R.id.btnDeletarHorario).isEnabled());
    }
}
