/*
 * Opens each screen that has a full-version action and checks that the action shows the buy
 * prompt, whose positive button opens the store. The actions are the manager's group and print
 * menu items, the task import item, stage sharing while doing a task, and four buttons of the day
 * picker. The activities run one after another on the single database built by adminAndUser.
 */
package thp.minharotinalite;

import android.content.Intent;

import org.junit.Test;

import thp.minharotinalite.activities.DayOfTheWeekActivity;
import thp.minharotinalite.dayswork.StageForTodayActivity;
import thp.minharotinalite.manager.ManagerActivity;
import thp.minharotinalite.manager.task.TaskActivity;
import thp.minharotinalite.models.domain.Task;

import static org.robolectric.Shadows.shadowOf;

/** What this edition leaves to the full version shows the buy prompt. */
public class BuyPromptTest extends AppCase {

    @Test
    public void everyFullVersionFeatureShowsThePromptToTheStore() {
        adminAndUser();
        ManagerActivity manager = start(ManagerActivity.class, null);
        shadowOf(manager).clickMenuItem(R.id.action_group);
        assertBuyPromptOpensStore(manager);
        shadowOf(manager).clickMenuItem(R.id.action_imprimir);
        assertBuyPromptOpensStore(manager);

        TaskActivity task = start(TaskActivity.class, new Intent().putExtra("numberOfTasks", 5));
        shadowOf(task).clickMenuItem(R.id.action_import);
        assertBuyPromptOpensStore(task);

        // A saved task with one stage is passed in as the "tarefa" extra, with diaSelecionado
        // given as a string.
        Task brush = task("ESCOVAR", 1, "08:00", "00:10", false);
        stage(brush.getId(), "PASTA");
        StageForTodayActivity doing = start(StageForTodayActivity.class,
                new Intent().putExtra("diaSelecionado", "1").putExtra("tarefa", brush));
        shadowOf(doing).clickMenuItem(R.id.action_compartilhar_etapas);
        assertBuyPromptOpensStore(doing);

        DayOfTheWeekActivity days = start(DayOfTheWeekActivity.class, null);
        // Each button is clicked and its prompt answered before the next one, so every check sees
        // the dialog that its own click opened.
        for (int day : new int[]{R.id.btnDomingo, R.id.btnSabado, R.id.btnViagem, R.id.btnImprevisto}) {
            days.findViewById(day).performClick();
            assertBuyPromptOpensStore(days);
        }
    }
}
