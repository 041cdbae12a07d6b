/*
 * Keeps a second process-wide Stage list, separate from CacheDragDropStage, in a static field
 * shared by all callers until removeAll.
 */
package thp.minharotinalite.utils;

import java.util.ArrayList;
import java.util.List;

import thp.minharotinalite.models.domain.Stage;

public class CacheStageList {

    private static List<Stage> listOfTheStage =
            new ArrayList<>();

    public static void add(Stage stage) {
        listOfTheStage.add(stage);
    }

    public static void set(int index, Stage stage) {
        listOfTheStage.set(index, stage);
    }

    /**
     * Returns the live list, so changes made through it alter the cache.
     */
    public static List<Stage> getList() {
        return listOfTheStage;
    }

    public static void removeAll() {
        listOfTheStage.clear();
    }
}
