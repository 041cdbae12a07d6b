/*
 * Drives the task form from the manager's add button or a row's edit option, through photo, title,
 * time pickers, day choice and audio recording, then checks what the DAO stored and which screen
 * opens next. The helpers wrap view clicks, menu saves and dialog answers, each followed by idling
 * the main looper so dialogs and started activities are in place before the checks. Gallery stands
 * in for the media store so a picked image can be followed into the app's folder.
 */
package thp.minharotinalite;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import thp.minharotinalite.manager.ManagerActivity;
import thp.minharotinalite.manager.stage.StageActivity;
import thp.minharotinalite.manager.task.TaskActivity;
import thp.minharotinalite.models.dao.TaskDao;
import thp.minharotinalite.models.domain.Task;
import thp.minharotinalite.utils.CacheDragDropStage;
import thp.minharotinalite.utils.Imager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding and editing a task. */
public class TaskTest extends AppCase {

    /**
     * Opens the task screen with the intent the manager actually started, so its extras come
     * along.
     */
    private TaskActivity newTask() {
        ManagerActivity manager = start(ManagerActivity.class, null);
        manager.findViewById(R.id.fab).performClick();
        return start(TaskActivity.class, next(manager));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Saving runs from the menu item; the idle lets the resulting dialog open before it is read.
     */
    private static void save(TaskActivity task) {
        shadowOf(task).clickMenuItem(R.id.action_save_tarefa);
        idle();
    }

    private static void assertMessage(String expected) {
        assertEquals(expected, dialog().getContentView().getText().toString());
    }

    /**
     * The picker is a framework fragment found by its tag, so pending transactions are run first.
     * The time is set on its radial layout and confirmed with the ok button, as a user would.
     */
    private static void pickTime(TaskActivity task, int field, String tag, int hour, int minute) {
        task.findViewById(field).performClick();
        task.getFragmentManager().executePendingTransactions();
        idle();
        TimePickerDialog picker = (TimePickerDialog) task.getFragmentManager().findFragmentByTag(tag);
        ((RadialPickerLayout) picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.time_picker))
                .setTime(hour, minute);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        idle();
    }

    /**
     * Checks the given boxes in the day dialog and confirms it.
     */
    private static void tick(int... boxes) {
        for (int box : boxes) {
            ((CheckBox) dialog().getCustomView().findViewById(box)).setChecked(true);
        }
        press(DialogAction.POSITIVE);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Validation reports photo, title and day in that order, one per save. The task is then stored
     * once per ticked day, with upper-cased text, both picked times and the last recording.
     */
    @Test
    public void newTaskChecksPhotoTitleAndDayThenSavesOnePerDay() {
        adminAndUser();
        TaskActivity task = newTask();

        save(task);
        assertMessage(task.getString(R.string.tarefaSemFoto));
        // Opens the photo chooser; option 0 takes a camera picture.
        task.obterFotoParaTarefa(null);
        choose(0);
        takePicture(task);
        save(task);
        assertMessage(task.getString(R.string.tarefaSemTitulo));
        ((EditText) task.findViewById(R.id.inputTituloDaTarefa)).setText("escovar os dentes");
        ((EditText) task.findViewById(R.id.inputDescricaoDaTarefa)).setText("com pasta");
        save(task);
        assertMessage(task.getString(R.string.tarefaSemDiaSelecionado));

        pickTime(task, R.id.tilInicioDaTarefa, "TIMEPICKER_TAG_INICIO", 7, 30);
        assertEquals("07:30", text(task, R.id.tilInicioDaTarefa));
        pickTime(task, R.id.tilDuracaoDaTarefa, "TIMEPICKER_TAG_DURACAO", 0, 15);
        assertEquals("00:15", text(task, R.id.tilDuracaoDaTarefa));
        click(task, R.id.btnSelecionar);
        tick(R.id.cbMonday, R.id.cbWednesday);
        assertEquals("Segunda-feira, Quarta-feira", text(task, R.id.tvDiasSelecionados).trim());

        click(task, R.id.btnGravarTarefa);
        assertEquals(task.getString(R.string.gravando), text(task, R.id.status));
        click(task, R.id.btnGravarTarefa);
        assertTrue(task.findViewById(R.id.btnOuvirGravacaoTarefa).isEnabled());
        click(task, R.id.btnOuvirGravacaoTarefa);
        assertEquals(task.getString(R.string.ouvindo), text(task, R.id.status));
        // One second of looper time lets playback of the recording end and update the status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(task.getString(R.string.audioFinalizado), text(task, R.id.status));
        // Deleting the recording disables playback, so a fresh record and stop follow to leave a
        // file for the save.
        click(task, R.id.btnDeletarGravacaoTarefa);
        assertFalse(task.findViewById(R.id.btnOuvirGravacaoTarefa).isEnabled());
        click(task, R.id.btnGravarTarefa);
        click(task, R.id.btnGravarTarefa);

        save(task);
        assertMessage(task.getString(R.string.criarEtapasParaATarefa));
        // Declining to create stages closes the screen without opening the stage screen.
        press(DialogAction.NEGATIVE);
        assertTrue(task.isFinishing());
        List<Task> monday = new TaskDao(context).getTaskListForTheUser(1);
        assertEquals(1, monday.size());
        assertEquals("ESCOVAR OS DENTES", monday.get(0).getTitle());
        assertEquals("COM PASTA", monday.get(0).getDescription());
        assertEquals("07:30", monday.get(0).getStartTask());
        assertEquals("00:15", monday.get(0).getDurationTask());
        assertTrue(monday.get(0).getRecord().endsWith(".mp4"));
        assertTrue(new File(monday.get(0).getPhoto()).isFile());
        assertEquals(1, new TaskDao(context).getTaskListForTheUser(3).size());
        // Monday and Wednesday give two rows for one form.
        assertEquals(2, count("select count(*) from tarefa"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void freeDurationTaskWithStagesOpensStageScreen() {
        adminAndUser();
        TaskActivity task = newTask();
        task.obterFotoParaTarefa(null);
        choose(0);
        takePicture(task);
        ((EditText) task.findViewById(R.id.inputTituloDaTarefa)).setText("vestir");
        // switch1 makes the duration free, stored as the livre string instead of a time.
        click(task, R.id.switch1);
        click(task, R.id.btnSelecionar);
        tick(R.id.cbFriday);
        save(task);
        // Accepting the stage prompt opens StageActivity with the new tasks under the key
        // "tarefas" in the serialized map.
        press(DialogAction.POSITIVE);

        Task friday = new TaskDao(context).getTaskListForTheUser(5).get(0);
        assertEquals(task.getString(R.string.livre), friday.getDurationTask());
        Intent stages = next(task);
        assertStarts(StageActivity.class, stages);
        HashMap<String, ArrayList<Task>> tasks = (HashMap<String, ArrayList<Task>>) stages.getSerializableExtra("hashMap");
        assertEquals(friday.getId(), tasks.get("tarefas").get(0).getId());
    }

    /**
     * Editing loads the stored task into the form. A day changed and then cancelled reverts, and
     * saving updates the same row under its new day before opening the stage screen with its
     * existing stages.
     */
    @Test
    public void editLoadsTaskRollsBackCancelledDayAndUpdatesRow() {
        adminAndUser();
        Task brush = task("ESCOVAR", 1, "08:00", "00:10", false);
        stage(brush.getId(), "PASTA");
        ManagerActivity manager = start(ManagerActivity.class, null);
        row(manager, "ESCOVAR").performClick();
        // Option 0 of the row's options dialog is edit.
        choose(0);
        TaskActivity edit = start(TaskActivity.class, next(manager));

        assertEquals("ESCOVAR", text(edit, R.id.inputTituloDaTarefa));
        assertEquals("08:00", text(edit, R.id.tilInicioDaTarefa));
        assertEquals("00:10", text(edit, R.id.tilDuracaoDaTarefa));
        assertEquals("Segunda-feira", text(edit, R.id.tvDiasSelecionados).trim());
        click(edit, R.id.btnSelecionar);
        // In edit mode the day dialog uses radio buttons, one day at a time, and the label follows
        // each pick at once.
        dialog().getCustomView().findViewById(R.id.rbTuesday).performClick();
        assertEquals("Terça-feira", text(edit, R.id.tvDiasSelecionados).trim());
        // Cancelling restores the day shown before the dialog opened.
        press(DialogAction.NEGATIVE);
        assertEquals("Segunda-feira", text(edit, R.id.tvDiasSelecionados).trim());

        click(edit, R.id.btnSelecionar);
        dialog().getCustomView().findViewById(R.id.rbThursday).performClick();
        press(DialogAction.POSITIVE);
        ((EditText) edit.findViewById(R.id.inputTituloDaTarefa)).setText("escovar bem");
        save(edit);
        assertMessage(edit.getString(R.string.editarEtapasParaATarefa));
        press(DialogAction.POSITIVE);

        // Still one row and the same id: the edit updated the task instead of inserting a new one.
        assertEquals(1, count("select count(*) from tarefa"));
        Task thursday = new TaskDao(context).getTaskListForTheUser(4).get(0);
        assertEquals(brush.getId(), thursday.getId());
        assertEquals("ESCOVAR BEM", thursday.getTitle());
        Intent stages = next(edit);
        assertStarts(StageActivity.class, stages);
        StageActivity stageScreen = start(StageActivity.class, stages);
        // The existing stage is loaded into the shared drag-and-drop cache that the stage screen
        // shows.
        assertEquals("PASTA", CacheDragDropStage.getList().get(0).getTitle());
        assertTrue(stageScreen.findViewById(R.id.btnVisualizarEtapas).isShown());
    }

    /** Serves one picked picture to the gallery query, as the media provider would. */
    public static class Gallery extends ContentProvider {
        /**
         * Set before the provider is registered; every query returns it as the single row,
         * whatever URI is asked for.
         */
        static String picked;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row in the DATA column is what a gallery lookup reads to get the file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picked});
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/png"; }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A gallery pick is resolved through the media provider to a file path and copied into the
     * app's folder, and the task stores the copy's path.
     */
    @Test
    public void galleryPictureIsCopiedIntoTheAppFolder() {
        adminAndUser();
        Gallery.picked = photo("praia");
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        TaskActivity task = newTask();
        task.obterFotoParaTarefa(null);
        // Option 1 of the chooser asks the gallery for a picture; its request is answered below
        // with an image URI.
        choose(1);
        Intent request = shadowOf(task).getNextStartedActivityForResult().intent;
        // The id in the URI does not matter, since the provider ignores the URI.
        Intent data = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
        shadowOf(task).receiveResult(request, Activity.RESULT_OK, data);
        ((EditText) task.findViewById(R.id.inputTituloDaTarefa)).setText("praia");
        click(task, R.id.btnSelecionar);
        tick(R.id.cbTuesday);
        save(task);
        press(DialogAction.NEGATIVE);

        String photo = new TaskDao(context).getTaskListForTheUser(2).get(0).getPhoto();
        // The copy is named praia.png inside the app's picture folder.
        assertEquals(Imager.pathFolder + "/praia.png", photo);
        assertTrue(new File(photo).isFile());
    }
}
