/*
 * Stores and queries tasks in the "tarefa" table, scoped to the current user, whose id is looked
 * up through UserDao on every call that needs it. Reads build SQL by string concatenation and map
 * cursor columns by position, so each select list must line up with the code that reads it. Writes
 * go through ContentValues: insert stamps the current user, while update keeps whatever user the
 * task carries. Each method opens and closes its own database handle, and SQLite errors are
 * printed, not thrown, giving empty lists, false or a zero row id.
 */
package thp.minharotinalite.models.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

import thp.minharotinalite.interfaces.ITask;
import thp.minharotinalite.models.domain.Task;
import thp.minharotinalite.models.helper.DBHelper;

public class TaskDao implements ITask{

   private DBHelper dbHelper = null;
   /**
    * Kept so that obterIdUsuario can open a UserDao on each lookup.
    */
   private Context context;

   public TaskDao(Context context){
      this.context = context;
      this.dbHelper = new DBHelper(context);
   }

   /**
    * Retorna a lista de tarefas ativas do usuario atual para o dia informado,
    * ordenada pelo horario de inicio.
    *
    * @param diaDaSemana dia da tarefa
    * @return lista de tarefas
    */
   @Override
   public List<Task> getTaskListForTheUser(int diaDaSemana) {
      List<Task> lista = new ArrayList<Task>();
      try {
         SQLiteDatabase db = dbHelper.getReadableDatabase();
         String query = "";
         StringBuilder strWhere;

         // With no current user, obterIdUsuario returns -1, and these filters then match only rows
         // whose user is -1.
         strWhere = new StringBuilder(" where tarefa.diaDaTarefa = " + diaDaSemana);
         strWhere.append(" and tarefa.fk_usuario = " + obterIdUsuario());
         strWhere.append(" and tarefa.isAtivo = 1");

         // This select puts _id at position 10 and fk_usuario at 11, the reverse of
         // cursorToTarefa, which is why rows are mapped inline below.
         query += "select tarefa.titulo, tarefa.descricao, ";
         query += " tarefa.foto, tarefa.audio, tarefa.inicioDaTarefa, tarefa.duracaoDaTarefa, ";
         query += "tarefa.isAtivo, tarefa.isFinalizado, tarefa.isSomenteTarefa, tarefa.diaDaTarefa, ";
         query += "tarefa._id, tarefa.fk_usuario from tarefa";
         query += strWhere;
         // Ties on start are broken by id, so rows with the same start keep a stable order between
         // calls.
         query += " order by tarefa.inicioDaTarefa, tarefa._id";

         Cursor cursor = db.rawQuery(query, null);
         cursor.moveToFirst();
         while (!cursor.isAfterLast()) {
            Task task = new Task();
            task.setTitle(cursor.getString(0));
            task.setDescription(cursor.getString(1));
            task.setPhoto(cursor.getString(2));
            task.setRecord(cursor.getString(3));
            task.setStartTask(cursor.getString(4));
            task.setDurationTask(cursor.getString(5));
            // Flags are stored as integers, and only the value 1 counts as true.
            task.setIsActive(cursor.getInt(6) == 1);
            task.setIsFinished(cursor.getInt(7) == 1);
            task.setIsOnlyTask(cursor.getInt(8) == 1);
            task.setDay(cursor.getInt(9));
            task.setId(cursor.getLong(10));
            task.setFk_user(cursor.getLong(11));
            lista.add(task);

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
   public List<Task> getTaskListForTheManager() {
      // Holds every task of the current user, active or not and finished or not, ordered by day
      // and then start.
      List<Task> mList = new ArrayList<Task>();
      try {
         SQLiteDatabase db = dbHelper.getReadableDatabase();

         String query;

         StringBuilder strWhere = new StringBuilder(" where tarefa.fk_usuario = " + obterIdUsuario());

         // The column order here matches cursorToTarefa, with fk_usuario at 10 and _id at 11.
         query = "select tarefa.titulo, tarefa.descricao, tarefa.foto, tarefa.audio, tarefa.inicioDaTarefa, tarefa" +
                 ".duracaoDaTarefa, tarefa.isAtivo, " +
                 "tarefa.isFinalizado, tarefa.isSomenteTarefa, " +
                 "tarefa.diaDaTarefa, tarefa.fk_usuario, tarefa._id  from tarefa";
         query += strWhere;
         query += " order by tarefa.diaDaTarefa, tarefa.inicioDaTarefa";

         Cursor cursor = db.rawQuery(query, null);
         cursor.moveToFirst();
         while (!cursor.isAfterLast()) {
            Task task = cursorToTarefa(cursor);
            mList.add(task);
            cursor.moveToNext();
         }
         cursor.close();
         db.close();
      } catch (SQLiteException e) {
         e.printStackTrace();
      }

      return mList;
   }

   /**
    * Expects the select order title, description, photo, audio, start, duration, active, finished,
    * only-task flag, day, user id, id, as produced by query and queryTasksConclused.
    */
   private Task cursorToTarefa(Cursor cursor) {
      Task tarefa = new Task();
      tarefa.setTitle(cursor.getString(0));
      tarefa.setDescription(cursor.getString(1));
      tarefa.setPhoto(cursor.getString(2));
      tarefa.setRecord(cursor.getString(3));
      tarefa.setStartTask(cursor.getString(4));
      tarefa.setDurationTask(cursor.getString(5));
      tarefa.setIsActive(cursor.getInt(6) == 1);
      tarefa.setIsFinished(cursor.getInt(7) == 1);
      tarefa.setIsOnlyTask(cursor.getInt(8) == 1);
      tarefa.setDay(cursor.getInt(9));
      tarefa.setFk_user(cursor.getLong(10));
      tarefa.setId(cursor.getLong(11));

      return tarefa;
   }

   @Override
   public List<String> getListOfCompletedTask(int day) {
      List<String> lista = new ArrayList<String>();
      try {
         SQLiteDatabase db = dbHelper.getReadableDatabase();
         // Only the photo of each finished task of the current user for that day is kept, in start
         // order.
         Cursor cursor = db.rawQuery(queryTasksConclused(day), null);

         cursor.moveToFirst();

         while (!cursor.isAfterLast()) {
            Task task = cursorToTarefa(cursor);
            lista.add(task.getPhoto());
            cursor.moveToNext();
         }
         cursor.close();
         db.close();

      } catch (SQLiteException e) {
         e.printStackTrace();
      }

      return lista;
   }

   // seta todas as tarefas como não concluídas
   @Override
   public void resetAll() {

      try {
         SQLiteDatabase db;
         db = dbHelper.getWritableDatabase();

         Cursor cursor;
         StringBuilder strWhere = new StringBuilder(" where fk_usuario = " + obterIdUsuario());
         // Only rows already finished are touched. For example, three finished and two open tasks
         // give three rows set back to 0.
         String query = "update tarefa set isFinalizado = 0" + strWhere + " and isFinalizado = 1";

         // rawQuery prepares the statement lazily. moveToFirst steps it, which is what actually
         // runs the update, and no rows come back.
         cursor = db.rawQuery(query, null);
         cursor.moveToFirst();
         cursor.close();


         db.close();

      } catch (SQLiteException e) {
         e.printStackTrace();
      }
   }

   // verifica se o usuario possui alguma tarefa finalizada
   @Override
   public boolean isExisteAtividadesFinalizadas(long fk_usuario) {
      try {
         SQLiteDatabase db;
         db = dbHelper.getWritableDatabase();

         // Uses the user id passed in, not the current user. SQLite ignores the letter case of the
         // table name.
         String query = "SELECT * FROM Tarefa where isFinalizado = 1 and fk_usuario = " + fk_usuario;
         Cursor cursor = db.rawQuery(query, null);
         cursor.moveToFirst();

         // getCount runs the query, and any matching row gives true.
         if (cursor.getCount() > 0){
            cursor.close();
            db.close();
            return true;

         }
         else {
            cursor.close();
            db.close();
         }
      } catch (SQLiteException e) {
         e.printStackTrace();
      }

      return false;
   }

   // verifica se existem tarefas concluidas no dia informado
   @Override
   public boolean isExisteTarefasConcluidas(int day) {
      try {
         SQLiteDatabase db;
         db = dbHelper.getReadableDatabase();

         String query = queryTasksConclused(day);


         Cursor cursor = db.rawQuery(query, null);
         cursor.moveToFirst();

         // On an empty cursor, moveToFirst fails and leaves isAfterLast true. So only a day with
         // at least one finished task returns true.
         if (!cursor.isAfterLast()) {
            cursor.close();
            db.close();
            return true;
         }
         cursor.close();
         db.close();

      } catch (SQLiteException e) {
         e.printStackTrace();
      }

      return false;
   }


   /**
    * Builds the select for all tasks of a day for the current user, whatever their active or
    * finished state, in the column order cursorToTarefa reads.
    */
   private String query(int day) {
      StringBuilder strWhere = new StringBuilder(" where tarefa.diaDaTarefa = " + day);
      strWhere.append(" and tarefa.fk_usuario = " + obterIdUsuario());

      String query = "";

      query += "select tarefa.titulo, tarefa.descricao, ";
      query += "tarefa.foto, tarefa.audio, tarefa.inicioDaTarefa, tarefa.duracaoDaTarefa, ";
      query += "tarefa.isAtivo, tarefa.isFinalizado, tarefa.isSomenteTarefa, tarefa.diaDaTarefa, ";
      query += "tarefa.fk_usuario, tarefa._id  from tarefa";
      query += strWhere;
      query += " order by tarefa.diaDaTarefa, tarefa.inicioDaTarefa";

      return query;
   }

   /**
    * Same select as query, limited to finished tasks. getListOfCompletedTask and
    * isExisteTarefasConcluidas share it, so both see the same rows.
    */
   private String queryTasksConclused(int day) {
      StringBuilder strWhere = new StringBuilder(" where tarefa.diaDaTarefa = " + day);
      strWhere.append(" and tarefa.isFinalizado = 1 and tarefa.fk_usuario = " + obterIdUsuario());

      String query = "";

      query += "select tarefa.titulo, tarefa.descricao, ";
      query += "tarefa.foto, tarefa.audio, tarefa.inicioDaTarefa, tarefa.duracaoDaTarefa, ";
      query += "tarefa.isAtivo, tarefa.isFinalizado, tarefa.isSomenteTarefa, tarefa.diaDaTarefa, ";
      query += "tarefa.fk_usuario, tarefa._id  from tarefa";
      query += strWhere;
      query += " order by tarefa.diaDaTarefa, tarefa.inicioDaTarefa";

      return query;
   }

   @Override
   public long obterIdUsuario() {
      // A new UserDao is made on each call, so the id reflects whoever is marked current at that
      // moment. The value -1 means no user is marked.
      UserDao usuarioDB = new UserDao(context);
      long idUsuarioAtual = usuarioDB.getIDUser();

      return idUsuarioAtual;
   }

   @Override
   public long insert(Task tarefa) {
      long rowId = 0;
      try {
         // Any user id already on the task is replaced, so inserted tasks belong to the current
         // user, or to -1 if there is none.
         long idUsuarioAtual = this.obterIdUsuario();
         tarefa.setFk_user(idUsuarioAtual);

         SQLiteDatabase db = dbHelper.getWritableDatabase();
         ContentValues values = setValuesTarefa(tarefa);
         // Returns the new row id, -1 if SQLite rejects the row, or 0 if an exception was caught.
         rowId = db.insert("tarefa", null, values);
         db.close();

      } catch (SQLiteException e) {
         e.printStackTrace();
      }
      return rowId;
   }

   @Override
   public void update(Task tarefa) {

      try {
         SQLiteDatabase db = dbHelper.getWritableDatabase();
         ContentValues values = getValuesTarefa(tarefa);
         // Matches by id only. An id with no row behind it updates nothing and reports no error.
         db.update("tarefa"
                 , values
                 , "_id= ?"
                 , new String[]{String.valueOf(tarefa.getId())});

         db.close();

      } catch (SQLiteException e) {
         e.printStackTrace();
      }
   }

   /**
    * No _id is put, so SQLite assigns the key. Boolean values are bound as 1 or 0, which the
    * readers' == 1 checks expect.
    */
   private ContentValues setValuesTarefa(Task tarefa) {
      ContentValues values = new ContentValues();
      values.put("titulo", tarefa.getTitle());
      values.put("descricao", tarefa.getDescription());
      values.put("foto", tarefa.getPhoto());
      values.put("audio", tarefa.getRecord());
      values.put("inicioDaTarefa", tarefa.getStartTask());
      values.put("duracaoDaTarefa", tarefa.getDurationTask());
      values.put("isAtivo", tarefa.isActive());
      values.put("isFinalizado", tarefa.isFinished());
      values.put("isSomenteTarefa", tarefa.isOnlyTask());
      values.put("diaDaTarefa", tarefa.getDay());
      values.put("fk_usuario", tarefa.getFk_user());

      return values;
   }

   /**
    * Monta os valores usados para atualizar a tarefa, incluindo o _id.
    *
    * @param tarefa a tarefa que sera atualizada no bd
    */
   private ContentValues getValuesTarefa(Task tarefa) {
      ContentValues values = new ContentValues();
      // The id is written back with its own value, as the where clause in update matches that same
      // id.
      values.put("_id", tarefa.getId());
      values.put("titulo", tarefa.getTitle());
      values.put("descricao", tarefa.getDescription());
      values.put("foto", tarefa.getPhoto());
      values.put("audio", tarefa.getRecord());
      values.put("inicioDaTarefa", tarefa.getStartTask());
      values.put("duracaoDaTarefa", tarefa.getDurationTask());
      values.put("isAtivo", tarefa.isActive());
      values.put("isFinalizado", tarefa.isFinished());
      values.put("isSomenteTarefa", tarefa.isOnlyTask());
      values.put("diaDaTarefa", tarefa.getDay());
      values.put("fk_usuario", tarefa.getFk_user());

      return values;
   }


   @Override
   public void delete(long taskId) {
      try {

         SQLiteDatabase db = dbHelper.getWritableDatabase();

         // Deletes only the task row; its stages are removed separately through StageDao.delete.
         db.delete("tarefa", "_id= ?", new String[]{String.valueOf(taskId)});

         db.close();

      } catch (SQLiteException e) {
         e.printStackTrace();
      }
   }

}
