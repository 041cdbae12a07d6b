/*
 * Robolectric tests drive StageActivity with tasks passed in an Intent and use the test base's
 * helpers. They build stages through its form, check the shared CacheDragDropStage list after each
 * step, and reorder, remove and reopen stages through the DragDropStageFragment panel. Each test
 * ends by saving through the menu and reading StageDao, or by leaving through Up. The cache is
 * static, so each test expects it to be empty once the screen finishes.
 */
package thp.minharotinalite.manager.stage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import com.afollestad.materialdialogs.DialogAction;

import thp.minharotinalite.AppCase;
import thp.minharotinalite.R;
import thp.minharotinalite.models.dao.StageDao;
import thp.minharotinalite.models.domain.Task;
import thp.minharotinalite.utils.CacheDragDropStage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stages of the tasks just created or edited. */
public class StageTest extends AppCase {

    /**
     * Puts the tasks in a HashMap under "tarefas" and stores that map in the Intent under the
     * given key. The tests use "hashMap" for new tasks and "hashMapTarefaEditada" for edited ones.
     */
    private static Intent forTasks(String extra, Task... tasks) {
        HashMap<String, ArrayList<Task>> map = new HashMap<>();
        map.put("tarefas", new ArrayList<>(Arrays.asList(tasks)));
        return new Intent().putExtra(extra, map);
    }

    /**
     * With a photo, requests one through obterFotoParaEtapa, picks the first option and takes a
     * picture before filling the title. idle() lets work posted by the click run before the test
     * asserts.
     */
    private static void addStage(StageActivity screen, String title, boolean withPhoto) {
        if (withPhoto) {
            screen.obterFotoParaEtapa(null);
            choose(0);
            takePicture(screen);
        }
        ((EditText) screen.findViewById(R.id.inputNomeDaEtapa)).setText(title);
        screen.findViewById(R.id.btnAdicionarEtapa).performClick();
        idle();
    }

    /**
     * Reads titles in the cache's current order, so moves and swipes can be checked against an
     * expected list.
     */
    private static ArrayList<String> titles() {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < CacheDragDropStage.getList().size(); i++) {
            titles.add(CacheDragDropStage.getList().get(i).getTitle());
        }
        return titles;
    }

    @Test
    public void stagesAreAddedReorderedRemovedEditedAndSavedForEveryTask() {
        adminAndUser();
        Task monday = task("ESCOVAR", 1, "08:00", "00:10", false);
        Task wednesday = task("ESCOVAR", 3, "08:00", "00:10", false);
        StageActivity screen = start(StageActivity.class, forTasks("hashMap", monday, wednesday));

        // Saving with no stages only shows the nenhumaEtapaNaLista dialog.
        shadowOf(screen).clickMenuItem(R.id.action_save_etapa);
        assertEquals(screen.getString(R.string.nenhumaEtapaNaLista), dialog().getContentView().getText().toString());
        // A stage without a photo is refused with the tituloEtapaSemFoto dialog and never reaches
        // the cache.
        addStage(screen, "pasta", false);
        assertEquals(screen.getString(R.string.tituloEtapaSemFoto), dialog().getTitleView().getText().toString());
        assertTrue(CacheDragDropStage.getList().isEmpty());

        // Two clicks on btnGravar come before playback, after which the status label shows the
        // ouvindo text.
        screen.findViewById(R.id.btnGravar).performClick();
        screen.findViewById(R.id.btnGravar).performClick();
        screen.findViewById(R.id.btnOuvirGravacao).performClick();
        assertEquals(screen.getString(R.string.ouvindo), ((TextView) screen.findViewById(R.id.status)).getText().toString());
        addStage(screen, "pasta", true);
        // An accepted stage clears the title field for the next one.
        assertEquals("", ((EditText) screen.findViewById(R.id.inputNomeDaEtapa)).getText().toString());
        addStage(screen, "escova", true);
        addStage(screen, "enxaguar", true);
        // The recording made above stays with the first stage, PASTA, as a path ending in .mp4.
        assertTrue(CacheDragDropStage.getList().get(0).getRecord().endsWith(".mp4"));

        screen.findViewById(R.id.btnVisualizarEtapas).performClick();
        idle();
        DragDropStageFragment panel = (DragDropStageFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("fragment_adicionar_etapas");
        RecyclerView list = (RecyclerView) panel.getView().findViewById(R.id.recyclerViewEtapas);
        assertEquals(3, list.getChildCount());

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        long now = SystemClock.uptimeMillis();
        // Touching the drag handle highlights the row in light gray, and clearView later resets
        // the background to color 0.
        first.itemView.findViewById(R.id.handle)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(Color.LTGRAY, ((ColorDrawable) first.itemView.getBackground()).getColor());
        ItemTouchHelper.Callback callback = panel.touchHelperCallback;
        // Moving position 0 onto 1 swaps the first two rows in the cache: PASTA, ESCOVA, ENXAGUAR
        // becomes ESCOVA, PASTA, ENXAGUAR. Titles are stored upper-cased.
        callback.onMove(list, first, list.findViewHolderForAdapterPosition(1));
        callback.clearView(list, first);
        assertEquals(0, ((ColorDrawable) first.itemView.getBackground()).getColor());
        assertEquals(Arrays.asList("ESCOVA", "PASTA", "ENXAGUAR"), titles());
        // Swiping position 2 toward START removes ENXAGUAR from the cache.
        callback.onSwiped(list.findViewHolderForAdapterPosition(2), ItemTouchHelper.START);
        assertEquals(Arrays.asList("ESCOVA", "PASTA"), titles());

        // After the move, `first` sits at position 1 and holds PASTA. Tapping its image closes the
        // panel and loads that stage into the form, where the add button now reads salvarEtapa.
        first.itemView.findViewById(R.id.imageEtapa).performClick();
        idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("fragment_adicionar_etapas"));
        EditText title = (EditText) screen.findViewById(R.id.inputNomeDaEtapa);
        assertEquals("PASTA", title.getText().toString());
        // Makes the shadow MediaPlayer throw for this stage's recording. A failed playback must
        // re-enable both buttons and blank the status.
        ShadowMediaPlayer.addException(DataSource.toDataSource(CacheDragDropStage.getList().get(1).getRecord()),
                new IOException("unreadable"));
        screen.findViewById(R.id.btnOuvirGravacao).performClick();
        assertTrue(screen.findViewById(R.id.btnGravar).isEnabled());
        assertTrue(screen.findViewById(R.id.btnOuvirGravacao).isEnabled());
        assertEquals("", ((TextView) screen.findViewById(R.id.status)).getText().toString());
        Button add = (Button) screen.findViewById(R.id.btnAdicionarEtapa);
        assertEquals(screen.getString(R.string.salvarEtapa), add.getText().toString());
        // Saving the loaded stage replaces it in place at index 1 instead of appending a new one.
        title.setText("pasta pouca");
        add.performClick();
        assertEquals(Arrays.asList("ESCOVA", "PASTA POUCA"), titles());

        // Saving finishes the screen, empties the cache and stores the same ordered list for every
        // task: index 0 for Monday, index 1 for Wednesday.
        shadowOf(screen).clickMenuItem(R.id.action_save_etapa);
        assertTrue(screen.isFinishing());
        assertTrue(CacheDragDropStage.getList().isEmpty());
        StageDao stages = new StageDao(context);
        assertEquals("ESCOVA", stages.getStageListForTheUser(monday.getId()).get(0).getTitle());
        assertEquals("PASTA POUCA", stages.getStageListForTheUser(wednesday.getId()).get(1).getTitle());
    }

    @Test
    public void editedTaskStagesReplaceTheStoredOnes() {
        adminAndUser();
        Task brush = task("ESCOVAR", 1, "08:00", "00:10", false);
        // One stored stage plus one added on the edit screen gives 2 after saving. The panel
        // button is visible from the start because stages already exist.
        stage(brush.getId(), "PASTA");
        StageActivity screen = start(StageActivity.class, forTasks("hashMapTarefaEditada", brush));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnVisualizarEtapas).getVisibility());
        addStage(screen, "escova", true);
        shadowOf(screen).clickMenuItem(R.id.action_save_etapa);
        assertEquals(2, new StageDao(context).getStageListForTheUser(brush.getId()).size());
    }

    @Test
    public void rotatedScreenKeepsItsPanelClosableAndLeavingUpDiscardsTheList() {
        adminAndUser();
        Task brush = task("ESCOVAR", 1, "08:00", "00:10", false);
        // setup() runs the activity through create, start and resume before stages are added.
        ActivityController<StageActivity> controller =
                Robolectric.buildActivity(StageActivity.class, forTasks("hashMap", brush)).setup();
        addStage(controller.get(), "pasta", true);
        controller.get().findViewById(R.id.btnVisualizarEtapas).performClick();
        idle();

        // recreate() rebuilds the activity as on rotation. The panel fragment must come back under
        // its tag, and playback stays disabled.
        StageActivity screen = controller.recreate().get();
        idle();
        assertFalse(screen.findViewById(R.id.btnOuvirGravacao).isEnabled());
        DragDropStageFragment panel = (DragDropStageFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("fragment_adicionar_etapas");
        panel.getView().findViewById(R.id.btnFecharEtapas).performClick();
        idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("fragment_adicionar_etapas"));

        // Up asks for confirmation, and the positive answer finishes the screen and discards the
        // unsaved list.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        press(DialogAction.POSITIVE);
        assertTrue(screen.isFinishing());
        assertTrue(CacheDragDropStage.getList().isEmpty());
    }
}
