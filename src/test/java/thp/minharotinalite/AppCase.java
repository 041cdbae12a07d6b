/*
 * Base class for the Robolectric tests of the app. Before each test it resets static app state and
 * fakes media durations. Its helpers build data through the app's DAOs, drive the main looper,
 * start activities, and act on the latest MaterialDialog, camera request or store prompt. The data
 * helpers chain: adminAndUser calls admin, and task and stage each call photo to make a real
 * picture file. Every dialog helper goes through dialog(), so it acts on whichever dialog opened
 * last.
 */
package thp.minharotinalite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import thp.minharotinalite.manager.ManagerActivity;
import thp.minharotinalite.models.dao.AdministratorDao;
import thp.minharotinalite.models.dao.StageDao;
import thp.minharotinalite.models.dao.TaskDao;
import thp.minharotinalite.models.dao.UserDao;
import thp.minharotinalite.models.domain.Administrator;
import thp.minharotinalite.models.domain.Stage;
import thp.minharotinalite.models.domain.Task;
import thp.minharotinalite.models.domain.User;
import thp.minharotinalite.models.helper.DBHelper;
import thp.minharotinalite.utils.CacheDragDropStage;
import thp.minharotinalite.utils.CacheWelcome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up for the screen tests: data made through the app's own DAOs, and the steps a
 * user takes on dialogs, the camera and the store prompts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public abstract class AppCase {

    /**
     * Set in resetProcessState, so subclasses can use it only once a test has begun.
     */
    protected Context context;

    @Before
    public void resetProcessState() {
        context = RuntimeEnvironment.getApplication();
        // static state of the app outlives a test in the same class loader, as it outlives an activity
        CacheWelcome.setHomeScreen(false);
        CacheWelcome.setClosed(false);
        CacheDragDropStage.removeAll();
        // Every MediaPlayer data source reports a 500 ms duration with no preparation delay, so a
        // clip ends once the looper advances past half a second.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    protected static void idle() {
        // Runs the main looper's tasks that are due now without moving the clock, so delayed posts
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives create, start, resume and making the activity visible; idle() then runs
        // work those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static Intent next(Activity activity) {
        // The shadow removes the intent it returns, so a second call gives the following started
        // intent, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void assertStarts(Class<?> type, Intent intent) {
        // Compares only the component's class name; an intent without a component makes
        // getComponent() return null and the call throw.
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    protected void admin() {
        Administrator administrator = new Administrator();
        administrator.setQuestion("COR FAVORITA?");
        administrator.setAnswer("AZUL");
        administrator.setPassword("SENHA");
        // The values are fixed, so every test that calls admin gets the same question, answer and
        // password.
        new AdministratorDao(context).insert(administrator);
    }

    protected User adminAndUser() {
        admin();
        User user = new User();
        // The user is linked to whatever AdministratorDao.current() returns, so admin() has to run
        // first; the User handed back is the one UserDao.current() reads.
        user.setFk_administrator(new AdministratorDao(context).current().get_id());
        user.setName("ANA");
        user.setPhoto(photo("ana"));
        new UserDao(context).insert(user);
        return new UserDao(context).current();
    }

    /** A picture file, as the camera or the gallery would leave one. */
    protected String photo(String name) {
        File file = new File(context.getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 16x16 PNG is enough for code that decodes the path to get a non-null Bitmap.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // An IOException fails the test at once rather than leaving a missing file behind.
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    protected Task task(String title, int day, String startTask, String duration, boolean finished) {
        // The picture file is named after the title, so two tasks or stages with the same title
        // share one file.
        Task task = new Task(0, title, "", photo(title), "", startTask, duration, true, finished, false);
        task.setDay(day);
        // The id from TaskDao.insert is stored back on the Task, so later update calls and
        // stage(taskId, ...) refer to that row.
        task.setId(new TaskDao(context).insert(task));
        return task;
    }

    protected Stage stage(long taskId, String title) {
        Stage stage = new Stage();
        stage.setFk_task(taskId);
        stage.setTitle(title);
        stage.setDescription("");
        stage.setPhoto(photo(title));
        stage.setRecord("");
        stage.setId(new StageDao(context).insert(stage));
        return stage;
    }

    protected long count(String query) {
        // Opens a new DBHelper and returns the long in the first column of the first row, as for a
        // select count(*) query.
        return DatabaseUtils.longForQuery(new DBHelper(context).getReadableDatabase(), query, null);
    }

    protected static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    protected static void press(DialogAction action) {
        // After the button is clicked, idle() lets the dialog's posted callbacks run.
        dialog().getActionButton(action).performClick();
        idle();
    }

    protected static void choose(int item) {
        // The first idle lets a list dialog that was just requested appear before dialog() looks
        // for it.
        idle();
        shadowOf(dialog().getListView()).performItemClick(item);
        idle();
    }

    /** Answers the latest startActivityForResult (the camera) with a picture. */
    protected static void takePicture(Activity activity) {
        // Takes the pending startActivityForResult request and answers it with an 8x8 bitmap under
        // "data", the extra that Imager.takeAPicture reads.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        idle();
    }

    /** The buy prompt on screen: "yes" opens the store page. */
    protected static void assertBuyPromptOpensStore(Activity activity) {
        assertEquals(activity.getString(R.string.comprarApp), dialog().getContentView().getText().toString());
        press(DialogAction.POSITIVE);
        Intent store = next(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the action and the host are checked, so any play.google.com page passes.
        assertEquals("play.google.com", store.getData().getHost());
    }

    /** The manager's card of a task, among the rows on screen. */
    protected static View row(ManagerActivity manager, String title) {
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.my_recycler_view);
        // Searches only the rows currently laid out as children; null means no visible row has
        // that title.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(R.id.lblTituloDaTarefa);
            if (label != null && label.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view adds nothing, and neither do its children; the rest are collected
        // depth first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
