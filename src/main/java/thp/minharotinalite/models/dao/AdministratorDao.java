/*
 * Stores and reads administrator rows (question, answer, password) in the "administrador" table
 * through a DBHelper built from the given context. Each operation opens its own database handle
 * and closes it before returning, so no connection is held between calls. SQLite errors are caught
 * and printed. Callers then see no change, a null administrator or false, not an exception. Reads
 * rely on the table's column order, which cursorToAdministrador maps by position.
 */
package thp.minharotinalite.models.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import thp.minharotinalite.interfaces.IAdministrator;
import thp.minharotinalite.models.domain.Administrator;
import thp.minharotinalite.models.helper.DBHelper;

public class AdministratorDao implements IAdministrator {

    private DBHelper dbHelper;

    public AdministratorDao(Context context){
        dbHelper = new DBHelper(context);
    }

    @Override
    public void insert(Administrator administrador) {
        try {
            // Insere dados e conecta a uma tabela
            ContentValues values = new ContentValues();

            values.put("pergunta", administrador.getQuestion());
            values.put("resposta", administrador.getAnswer());
            values.put("senha", administrador.getPassword());

            // The insert result is discarded, so the caller cannot tell a rejected row from a
            // stored one.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.insert("administrador", null, values);
            db.close();


        } catch (SQLiteException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void update(Administrator administrador) {
        try {
            // Grava no objeto ContentValues os valores que serão atualizados no banco.
            ContentValues values = new ContentValues();
            // The id is written back with its own value, since the where clause below matches that
            // same id. If no row has this id, nothing changes.
            values.put("_id", administrador.get_id());
            values.put("pergunta", administrador.getQuestion());
            values.put("resposta", administrador.getAnswer());
            values.put("senha", administrador.getPassword());

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.update("administrador", values, "_id = ?", new String[]{String.valueOf(administrador.get_id())});
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Administrator current(){
        Administrator administrador = null;// retorna um objeto em vez de uma coleção; fica com o ultimo registro lido
        try {
            SQLiteDatabase db;
            db = dbHelper.getReadableDatabase();

            Cursor cursor;
            String query = "SELECT * FROM administrador";

            cursor = db.rawQuery(query, null);
            // Each row overwrites the previous result, so with several rows the last one read is
            // returned. With no rows, moveToFirst leaves the cursor after the end and null is
            // returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {//enquanto houver itens no BD
                administrador = cursorToAdministrador(cursor);//captura um item do bd
                cursor.moveToNext();//obtem o proximo item da lista (aponta para o proximo)
            }
            cursor.close();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return administrador;
    }


    private Administrator cursorToAdministrador(Cursor cursor) {
        Administrator administrador = new Administrator();

        // Positions 0 to 3 are read as id, question, answer and password. A change in the table's
        // column order would silently swap these fields.
        administrador.set_id(cursor.getLong(0));
        administrador.setQuestion(cursor.getString(1));
        administrador.setAnswer(cursor.getString(2));
        administrador.setPassword(cursor.getString(3));

        return administrador;
    }

    @Override
    public boolean hasAdministrator(){
        try{
            SQLiteDatabase db;
            db = dbHelper.getReadableDatabase();

            String query = "SELECT * FROM administrador";

            Cursor cursor = db.rawQuery(query, null);
            // Only the row count matters. Any row makes the result true, and a query error falls
            // through to false.
            int total = cursor.getCount();
            cursor.close();

            if(total > 0)
                return true;

        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return false;
    }
}
