/*
 * Builds a small routine, turns it into one HTML page per day plus the pictures those pages
 * reference, and packs that list into a zip. The test checks the page text and that the archive
 * holds each file once under its bare name, with no folders and no empty entries.
 */
package thp.minharotinalite;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import thp.minharotinalite.controllers.ComposerController;
import thp.minharotinalite.controllers.ZipController;
import thp.minharotinalite.models.dao.TaskDao;
import thp.minharotinalite.models.domain.Task;
import thp.minharotinalite.models.domain.User;
import thp.minharotinalite.utils.HMTarefas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The HTML routine export and its zip. */
public class ExportTest extends AppCase {

    @Test
    public void routineBecomesOnePagePerDayPackedInAFlatZip() throws Exception {
        User user = adminAndUser();
        // The first task keeps the photo the helper gave it, which the page names ESCOVAR.png
        // after the title.
        Task brush = task("ESCOVAR", 1, "08:00", "00:10", false);
        Task dress = task("VESTIR", 1, "09:00", "00:10", false);
        dress.setPhoto("drawable://escovar_dentes");
        new TaskDao(context).update(dress);
        Task bath = task("BANHO", 1, "10:00", "00:10", false);
        bath.setPhoto("drawable://camera");
        new TaskDao(context).update(bath);
        // Day 3 gives a second page, Quarta-feira, so there are two pages in all: the three day-1
        // tasks share the Monday page.
        Task eat = task("COMER", 3, "12:00", "00:30", false);

        // The manager's full task list is grouped by day before composing, so each day group
        // becomes at most one page.
        List<String> files = new ComposerController().createHTMLToMail(
                new HMTarefas().getTarefas(new TaskDao(context).getTaskListForTheManager()), context, user);

        // The returned list mixes page paths and picture paths; only paths ending in .html are
        // pages.
        List<String> pages = new ArrayList<>();
        for (String file : files) {
            if (file.endsWith(".html")) {
                pages.add(file);
            }
        }
        assertEquals(2, pages.size());
        // The test relies on the Monday page coming first in the returned list.
        String monday = new String(Files.readAllBytes(new File(pages.get(0)).toPath()), StandardCharsets.UTF_8);
        assertTrue(monday.contains("<div class=\"title\"> Segunda-feira </div>"));
        // Tasks are numbered within their page in start-time order, as "1 - ESCOVAR", "2 -
        // VESTIR".
        assertTrue(monday.contains("1 - ESCOVAR"));
        assertTrue(monday.contains("2 - VESTIR"));
        assertTrue(monday.contains("ESCOVAR.png"));
        assertTrue(monday.contains("escovar_dentes.png"));
        assertTrue(monday.contains("camera.png"));

        File zip = new File(context.getCacheDir(), "rotina.zip");
        new ZipController(files, zip.getPath()).createZip();
        HashSet<String> entries = new HashSet<>();
        try (ZipFile archive = new ZipFile(zip)) {
            for (ZipEntry entry : java.util.Collections.list(archive.entries())) {
                entries.add(entry.getName());
                // Each entry must hold bytes, so an entry for a missing source file would fail
                // here.
                assertTrue(entry.getSize() > 0);
            }
        }
        // Six entries: four pictures and two pages, with no directory part in any name.
        assertEquals(new HashSet<>(Arrays.asList("ESCOVAR.png", "escovar_dentes.png", "camera.png", "Segunda-feira.html",
                "COMER.png", "Quarta-feira.html")), entries);
        // The returned list carries the tasks' stored photo paths as they are.
        assertTrue(files.contains(brush.getPhoto()) && files.contains(eat.getPhoto()));
    }
}
