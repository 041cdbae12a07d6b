/*
 * Builds one HTML page per weekday from a map of day keys to task lists, for attaching to mail.
 * Each non-empty list becomes a table of task photos and titles, written under the app's external
 * HTML folder. Bundled drawable photos are first exported to that folder as PNG files. The
 * returned list mixes photo paths or bare file names with the full paths of the written pages, and
 * ZipController resolves bare names against the same folder when it archives them.
 */
package thp.minharotinalite.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import thp.minharotinalite.models.domain.Task;
import thp.minharotinalite.models.domain.User;
import thp.minharotinalite.utils.DayOfTheWeek;

public class ComposerController {

    /**
     * Shared root for exported PNGs; the pages go one level below it, into a subfolder named HTML.
     */
    private final static String pathFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MinhaRotinaEspecial" + File.separator + "HTML";

    /**
     * Map keys are day numbers as strings; each is parsed with Integer.parseInt, so a non-numeric
     * key throws. A day with an empty list produces no page and adds nothing.
     */
    public List<String> createHTMLToMail(HashMap<String, List<Task>> hashMap, Context context, User user)
    {
        List<String> files = new ArrayList<>();

        for(Map.Entry<String, List<Task>> listTask : hashMap.entrySet()) {

            Log.i("HASHMAP", "Key = " + listTask.getKey());
            List<Task> listaDeTarefas = listTask.getValue();

            if (listaDeTarefas.size() > 0){

                final StringBuilder corpoHtml = new StringBuilder();

                String header = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" +
                        "<html><head> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />" +
                        "<style type=\"text/css\">" +
                        ".thumb img { float: left; clear:left; margin-top: 20px; } " +
                        ".title { text-align: center; vertical-align: middle; line-height: 90px; } " +
                        "td.alignAndWith {\n" +
                        "    vertical-align: top;\n" +
                        "    width: 250px;\n" +
                        "}\n" +
                        "\n" +
                        "table.spacingAndCollapse {\n" +
                        "            border-collapse:separate;\n" +
                        "            border-spacing:10px;\n" +
                        "         } " +
                        "</style>" +
                        "</head><body>";

                String body = "<br/>" +
                        "<div class=\"title\"> " + DayOfTheWeek.day(Integer.parseInt(listTask.getKey()), context) + " </div> " +
                        "</div>" +
                        " <hr />" +
                        "<br /><br /><br /><br />";

                corpoHtml.append(header);
                corpoHtml.append(body);

                /*
                HTML com horizontal: 5 fotos
                 */
                corpoHtml.append("<table class=\"spacingAndCollapse\">");

                String foto;

                for(int i = 0; i < listaDeTarefas.size(); i++){

                    if (i == 0){
                        corpoHtml.append("<tr>");
                    }

                    Task user_tarefa = listaDeTarefas.get(i);

                    // Built-in drawables are first exported to a PNG in pathFolder so they can go
                    // into the archive, each under its own drawable name.
                    if (user_tarefa.getPhoto().contains("drawable://")) {
                        foto = getPathFotoDrawable(context, context.getResources().getIdentifier(
                                user_tarefa.getPhoto().substring(11), "drawable", context.getPackageName()));
                    }else {
                        foto = user_tarefa.getPhoto();
                    }

                    // A photo shared by several tasks is listed once, while each page's path is
                    // always added.
                    if (!files.contains(foto)){
                        files.add(foto);
                    }

                    // Inside the page, images are referenced by file name only, which matches the
                    // flat entry names the archive gives them.
                    if (foto.contains("/")){
                        String[] arquivo = user_tarefa.getPhoto().split("/");
                        foto = arquivo[arquivo.length - 1];
                    }

                    // Closes the row before every fifth task after the first, which gives five
                    // cells per row: 12 tasks make rows of 5, 5 and 2.
                    if (i > 0 && i % 5 == 0){
                        corpoHtml.append("</tr>");
                        corpoHtml.append("<tr>");
                    }

                    corpoHtml.append("<td class=\"alignAndWith\"> <img src=\" " + foto + "\""
                            + " width=\"200px\" height=\"200px\" border=0><br />"
                            + " "
                            + (i + 1)
                            + " - "
                            + user_tarefa.getTitle()
                            + "</td>\n"
                    );
                }

                corpoHtml.append("</tr>");
                String finalHtml = "</body></html>";
                corpoHtml.append(finalHtml);

                // The page file is named after the weekday text for this key with ".html"
                // appended, so two keys that give the same weekday write to the same file.
                String diaDaSemana = DayOfTheWeek.day(Integer.parseInt(listTask.getKey()), context) + ".html";
                String fileName = pathFolder + File.separator + "HTML" + File.separator + diaDaSemana;

                writeToFile(fileName, corpoHtml.toString());

                files.add(fileName);
            }
        }

        return files;
    }

    /**
     * Decodes a drawable, saves it as a full-quality PNG named after its resource entry, and
     * returns only that file name. Write errors are printed, and the name is still returned.
     */
    public String getPathFotoDrawable(Context context, int drawable){

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
        File dest = new File(pathFolder, context.getResources().getResourceEntryName(drawable) + ".png");
        dest.getParentFile().mkdirs();

        try {
            FileOutputStream out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Keeps the text after the last "/", so "/x/y/abc.png" gives "abc.png".
        String path = dest.getPath().substring(dest.getPath().lastIndexOf("/") + 1) ;

        return path;
    }

    /**
     * Creates missing parent folders, deletes any existing file and writes the string in the
     * platform default charset, so the file holds only the new text. Failures are printed, not
     * thrown.
     */
    public static void writeToFile(String fileName, String outputString) {
        try {
            File file = new File(fileName);

            if(file.getParentFile().mkdirs())
            {
                file.createNewFile();
            }

            file.delete();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(outputString.getBytes());
            fos.flush();
            fos.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
