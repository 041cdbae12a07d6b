/*
 * Keeps one process-wide list of Stage objects in a static field, which every caller shares until
 * removeAll clears it.
 */
package thp.minharotinalite.utils;

import java.util.ArrayList;
import java.util.List;

import thp.minharotinalite.models.domain.Stage;

public class CacheDragDropStage {

    private static List<Stage> listaDeEtapas =
            new ArrayList<>();

    public static void add(Stage etapa) {
        listaDeEtapas.add(etapa);
    }

    /**
     * Replaces the entry in place; an index outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public static void setPosition(int index, Stage stage) {
        listaDeEtapas.set(index, stage);
    }

    public static List<Stage> getList() {
        return listaDeEtapas;
    }

    public static void removeAll() {
        listaDeEtapas.clear();
    }
}
