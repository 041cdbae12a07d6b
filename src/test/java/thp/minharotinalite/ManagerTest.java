/*
 * Covers the manager screen: the day-grouped task list, its per-row switch, redo and options, the
 * add button's task limit, and the menu actions for restore, user edit and welcome. Tasks are made
 * through AppCase helpers, and stored() reads them back through the same DAO query the manager
 * uses, so a deleted task shows up as null.
 */
package thp.minharotinalite;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import thp.minharotinalite.activities.WelcomeActivity;
import thp.minharotinalite.manager.ManagerActivity;
import thp.minharotinalite.manager.task.TaskActivity;
import thp.minharotinalite.models.dao.TaskDao;
import thp.minharotinalite.models.dao.UserDao;
import thp.minharotinalite.models.domain.Task;
import thp.minharotinalite.utils.CacheWelcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manager's list and menu. */
public class ManagerTest extends AppCase {

    /**
     * Returns the task with this id from the manager's full list, or null when no row has it; the
     * deletion test relies on the null.
     */
    private Task stored(long id) {
        for (Task task : new TaskDao(context).getTaskListForTheManager()) {
            if (task.getId() == id) {
                return task;
            }
        }
        return null;
    }

    @Test
    public void listShowsTasksUnderDaysAndSwitchAndRedoChangeThem() {
        adminAndUser();
        Task brush = task("ESCOVAR", 1, "08:00", "00:10", false);
        Task dress = task("VESTIR", 2, "09:00", "Livre", true);
        ManagerActivity manager = start(ManagerActivity.class, null);

        // All visible texts of the list in order, so a task's position relative to the day headers
        // shows which day it sits under.
        List<String> texts = texts(manager.findViewById(R.id.my_recycler_view));
        int monday = texts.indexOf("Segunda-feira");
        int tuesday = texts.indexOf("Terça-feira");
        assertTrue(monday < texts.indexOf("ESCOVAR") && texts.indexOf("ESCOVAR") < tuesday);
        assertTrue(tuesday < texts.indexOf("VESTIR"));
        assertTrue(texts.contains("Início: 08:00"));
        // A free duration shows the word Livre instead of a time.
        assertTrue(texts.contains("Duração: Livre"));

        View brushRow = row(manager, "ESCOVAR");
        // Redo is hidden for an unfinished task; the last task() argument marks a task finished.
        assertEquals(View.INVISIBLE, brushRow.findViewById(R.id.btnRefazerTarefa).getVisibility());
        brushRow.findViewById(R.id.switchVisualizarTarefa).performClick();
        assertFalse(stored(brush.getId()).isActive());
        // Switching a task off keeps it in the manager's list but drops it from the user's list
        // for its day.
        assertTrue(new TaskDao(context).getTaskListForTheUser(1).isEmpty());

        View redo = row(manager, "VESTIR").findViewById(R.id.btnRefazerTarefa);
        assertEquals(View.VISIBLE, redo.getVisibility());
        redo.performClick();
        assertFalse(stored(dress.getId()).isFinished());
    }

    /**
     * With four tasks the add button still opens the task screen; after a fifth it shows the limit
     * dialog instead, whose positive button starts an ACTION_VIEW intent.
     */
    @Test
    public void addButtonOpensTaskScreenUntilTheFifthTask() {
        adminAndUser();
        for (int i = 0; i < 4; i++) {
            task("T" + i, 1 + i, "08:00", "00:10", false);
        }
        ManagerActivity manager = start(ManagerActivity.class, null);
        manager.findViewById(R.id.fab).performClick();
        Intent intent = next(manager);
        assertStarts(TaskActivity.class, intent);
        // The extra is asserted as 1 even though four tasks exist.
        assertEquals(1, intent.getIntExtra("numberOfTasks", 0));

        task("T4", 5, "08:00", "00:10", false);
        manager = start(ManagerActivity.class, null);
        manager.findViewById(R.id.fab).performClick();
        assertEquals(manager.getString(R.string.limiteTarefa), dialog().getContentView().getText().toString());
        press(DialogAction.POSITIVE);
        assertEquals(Intent.ACTION_VIEW, next(manager).getAction());
    }

    @Test
    public void deleteRemovesTaskAndItsStages() {
        adminAndUser();
        Task brush = task("ESCOVAR", 1, "08:00", "00:10", false);
        stage(brush.getId(), "PASTA");
        task("VESTIR", 1, "09:00", "00:10", false);
        ManagerActivity manager = start(ManagerActivity.class, null);

        row(manager, "ESCOVAR").performClick();
        // Option 1 of the row's options dialog deletes; option 0 edits, as used in TaskTest.
        choose(1);
        idle();
        assertNull(stored(brush.getId()));
        // Deleting a task also deletes its stages, so the etapa table is empty afterwards.
        assertEquals(0, count("select count(*) from etapa"));
        assertNull(row(manager, "ESCOVAR"));
        assertNotNull(row(manager, "VESTIR"));
    }

    /**
     * Restore resets every finished task, on any day, and refreshes the rows; asked again with
     * none finished, it shows a different message instead of the confirmation.
     */
    @Test
    public void restoreMakesFinishedTasksUnfinishedOrSaysThereAreNone() {
        adminAndUser();
        task("ESCOVAR", 1, "08:00", "00:10", true);
        task("VESTIR", 3, "09:00", "00:10", true);
        ManagerActivity manager = start(ManagerActivity.class, null);

        shadowOf(manager).clickMenuItem(R.id.action_atualizar);
        assertEquals(manager.getString(R.string.restaurarTarefas), dialog().getContentView().getText().toString());
        press(DialogAction.POSITIVE);
        assertEquals(0, count("select count(*) from tarefa where isFinalizado = 1"));
        assertEquals(View.INVISIBLE, row(manager, "VESTIR").findViewById(R.id.btnRefazerTarefa).getVisibility());

        shadowOf(manager).clickMenuItem(R.id.action_atualizar);
        assertEquals(manager.getString(R.string.nenhumaTarefaFinalizada), dialog().getContentView().getText().toString());
    }

    @Test
    public void userPanelEditsCurrentUser() {
        String oldPhoto = adminAndUser().getPhoto();
        // The controller is kept so the activity can be paused and stopped while the camera result
        // arrives, as on a device.
        ActivityController<ManagerActivity> screen = Robolectric.buildActivity(ManagerActivity.class).setup();
        ManagerActivity manager = screen.get();
        shadowOf(manager).clickMenuItem(R.id.action_user);
        idle();
        View panel = manager.getSupportFragmentManager().findFragmentByTag("fragment_usuario").getView();
        EditText name = (EditText) panel.findViewById(R.id.etSeuNome);
        assertEquals("ANA", name.getText().toString());
        // Opened from the manager, the user panel shows a close button and is filled with the
        // current user.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.btnFechar).getVisibility());

        name.setText("bia");
        panel.findViewById(R.id.thumbFotoUsuario).performClick();
        choose(0);
        screen.pause().stop();
        takePicture(manager);
        screen.restart().resume();
        // The name typed before the camera round trip survives the pause and restart.
        assertEquals("bia", name.getText().toString());
        panel.findViewById(R.id.btnSalvarUsuario).performClick();
        idle();
        assertEquals("BIA", new UserDao(context).current().getName());
        // A new picture gives the user a new photo path rather than overwriting the old one.
        assertNotEquals(oldPhoto, new UserDao(context).current().getPhoto());
        assertNull(manager.getSupportFragmentManager().findFragmentByTag("fragment_usuario"));
    }

    @Test
    public void welcomeFromMenuIsNotTheInitialScreen() {
        adminAndUser();
        ManagerActivity manager = start(ManagerActivity.class, null);
        shadowOf(manager).clickMenuItem(R.id.action_boasVindas);
        Intent intent = next(manager);
        assertStarts(WelcomeActivity.class, intent);
        // From the menu the welcome screen is flagged as not the first-start one.
        assertFalse(intent.getBooleanExtra("isTelaInicial", true));

        WelcomeActivity welcome = start(WelcomeActivity.class, intent);
        welcome.onBackPressed();
        assertTrue(welcome.isFinishing());
        // Leaving it by back sets the closed flag and clears the home-screen flag.
        assertTrue(CacheWelcome.isViewClosed());
        assertFalse(CacheWelcome.isHomeScreen());
    }
}
