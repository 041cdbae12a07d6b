/*
 * Reads and writes rows of the "etapa" table, each a stage tied to a task through fk_tarefa.
 * Lookups and deletes all key on that task id, and each method opens and closes its own database
 * handle. SQLite errors are printed and swallowed, leaving an empty list, a zero row id or nothing
 * done.
 */
package thp.minharotinalite.models.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

import thp.minharotinalite.interfaces.IStage;
import thp.minharotinalite.models.domain.Stage;
import thp.minharotinalite.models.helper.DBHelper;

public class StageDao implements IStage {

   private DBHelper dbHelper;

   public StageDao(Context context) {
      dbHelper = new DBHelper(context);
   }


	@Override
	public List<Stage> getStageListForTheUser(long fk_tarefa) {
		List<Stage> lista = new ArrayList<Stage>();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			String query = "";

			query += "select * from etapa";
			query += " where";
			query += " fk_tarefa = " + fk_tarefa;

			Cursor cursor = db.rawQuery(query, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Stage etapa = cursorToEtapa(cursor);
				lista.add(etapa);
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		return lista;
	}

	@Override
	public List<String> getListOfCompletedStages(int fk_tarefa) {
		List<String> lista = new ArrayList<String>();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			String query = "";

			String strWhere = " where ";
			strWhere += " fk_tarefa = " + fk_tarefa;

			query = "select * from etapa" + strWhere;

			Cursor cursor = db.rawQuery(query, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Stage etapa = cursorToEtapa(cursor);
				lista.add(etapa.getPhoto());
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		return lista;
	}

   private Stage cursorToEtapa(Cursor cursor) {
      Stage etapa = new Stage();

      // Columns are read by position as id, task id, title, description, photo and audio, which
      // must follow the table's column order.
      etapa.setId(cursor.getLong(0));
      etapa.setFk_task(cursor.getLong(1));
      etapa.setTitle(cursor.getString(2));
      etapa.setDescription(cursor.getString(3));
      etapa.setPhoto(cursor.getString(4));
      etapa.setRecord(cursor.getString(5));

      return etapa;
   }

   @Override
   public long insert(Stage etapa) {
      // Stays 0 if an exception is caught. SQLite's own failure result is -1, so callers may see
      // either value on failure.
      long rowId = 0;
      try {
         SQLiteDatabase db = dbHelper.getWritableDatabase();
         ContentValues values = getValuesEtapa(etapa);
         rowId = db.insert("etapa", null, values);
         db.close();

      } catch (SQLiteException e) {
         e.printStackTrace();

      }

      return rowId;
   }

   @Override
   public void delete(long taskId) {
      try {

         SQLiteDatabase db = dbHelper.getWritableDatabase();

         // Removes all stages of the task, not a single stage.
         db.delete("etapa", "fk_tarefa = ?", new String[]{String.valueOf(taskId)});

         db.close();

      } catch (SQLiteException e) {
         e.printStackTrace();
      }
   }

   private ContentValues getValuesEtapa(Stage etapa) {
      // No id is put, so SQLite assigns one on insert.
      ContentValues values = new ContentValues();

      values.put("titulo", etapa.getTitle());
      values.put("descricao", etapa.getDescription());
      values.put("foto", etapa.getPhoto());
      values.put("audio", etapa.getRecord());
      values.put("fk_tarefa", etapa.getFk_task());

      return values;
   }
}
