/*
 * Manages rows of the "usuario" table, where the isAtual flag marks the current user that TaskDao
 * scopes its queries to. Writes go through getValuesUsuario, which sets that flag on every insert
 * and update. current and hasCurrentUser run the same query, and both return the first flagged row
 * or null. getIDUser returns just that row's id, or -1. Each method opens and closes its own
 * database handle.
 */
package thp.minharotinalite.models.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import thp.minharotinalite.interfaces.IUser;
import thp.minharotinalite.models.domain.User;
import thp.minharotinalite.models.helper.DBHelper;

public class UserDao implements IUser {
    private DBHelper dbHelper;

    public UserDao(Context context){dbHelper = new DBHelper(context);}


    @Override
    public void insert(User usuario) {
        try {
            // The values always mark this user as current. Other rows keep their own flag, so
            // several users can end up flagged.
            ContentValues values = getValuesUsuario(usuario);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.insert("usuario", null, values);
            db.close();

        } catch (SQLiteException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void update(User usuario) {
        try {
            ContentValues values = getValuesUsuario(usuario);
            // The id is written back with its own value, as the where clause matches that same id.
            // The update also sets isAtual to 1.
            values.put("_id", usuario.get_id());

            SQLiteDatabase db= dbHelper.getWritableDatabase();
            db.update("usuario", values, "_id = ?", new String[]{String.valueOf(usuario.get_id())});
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public User current() {
        User usuario = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            StringBuilder query = new StringBuilder();
            query.append("SELECT * FROM usuario");
            query.append(" WHERE isAtual =  1");

            Cursor cursor = db.rawQuery(query.toString(), null);
            cursor.moveToFirst();
            // With several flagged rows, only the first one the cursor returns is used.
            if (!cursor.isAfterLast()) {
                //caso exista usuario atual
                usuario = cursorToUsuario(cursor);
            }
            cursor.close();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return usuario;
    }

    @Override
    public User hasCurrentUser() {
        User usuario = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            StringBuilder query = new StringBuilder();
            query.append("SELECT * FROM usuario");
            query.append(" WHERE isAtual =  1");

            Cursor cursor = db.rawQuery(query.toString(), null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                //caso exista usuario atual
                usuario = cursorToUsuario(cursor);
            }
            cursor.close();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return usuario;
    }

    @Override
    public long getIDUser() {
        long idUsuarioAtual;
        StringBuilder query = new StringBuilder();
        query.append("select ");
        query.append(" _id");
        query.append(" from usuario");
        query.append(" where isAtual = 1");
        // Unlike the other methods, no SQLiteException is caught here, so a failure reaches the
        // caller, including TaskDao.obterIdUsuario.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query.toString(), null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            idUsuarioAtual = cursorToID(cursor);
        } else {
            // -1 signals that no user is flagged. TaskDao then filters queries and stamps new
            // tasks with -1.
            idUsuarioAtual = -1;
        }
        cursor.close();
        db.close();
        return idUsuarioAtual;
    }

    private ContentValues getValuesUsuario(User usuario) {
        ContentValues values = new ContentValues();
        values.put("nome", usuario.getName());
        values.put("foto", usuario.getPhoto());
        // Every write through these values sets the row as current.
        values.put("isAtual", true);
        values.put("fk_administrador", usuario.getFk_administrator());

        return values;
    }

    private User cursorToUsuario(Cursor cursor) {

        User usuario = new User();
        // Read by position as id, administrator id, name and photo, which must follow the table's
        // column order.
        usuario.set_id(cursor.getLong(0));
        usuario.setFk_administrator(cursor.getLong(1));
        usuario.setName(cursor.getString(2));
        usuario.setPhoto(cursor.getString(3));

        return usuario;
    }


    private long cursorToID(Cursor cursor) {
        // Position 0 is _id, the only column getIDUser selects.
        long idUsuarioAtual = cursor.getLong(0);
        return idUsuarioAtual;
    }
}
