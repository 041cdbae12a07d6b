/*
 * Fetches the completed items for a selected day, reading tasks from TaskDao when the stored
 * object is TasksForTodayActivity.class and stages from StageDao for anything else.
 */
package thp.minharotinalite.utils;

import android.content.Context;

import java.util.List;

import thp.minharotinalite.dayswork.TasksForTodayActivity;
import thp.minharotinalite.models.dao.StageDao;
import thp.minharotinalite.models.dao.TaskDao;

public class ConcludedTypes {

    private Context context;
    private Object object;
    private String dia_selecionado;

    public ConcludedTypes(Context context, Object object,
                          String dia_selecionado) {
        this.context = context;
        this.object = object;
        this.dia_selecionado = dia_selecionado;
    }

    /**
     * dia_selecionado goes through Integer.parseInt, so it must be a decimal string such as "3";
     * null or other text throws NumberFormatException.
     */
    public List<String> getList() {
        return (object.equals(TasksForTodayActivity.class)) ?
                new TaskDao(context).getListOfCompletedTask(
                        Integer.parseInt(dia_selecionado)) :
                new StageDao(context).getListOfCompletedStages(
                        Integer.parseInt(dia_selecionado));
    }
}
