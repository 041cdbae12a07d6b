/*
 * Opens the app's SQLite file at schema version 1 and creates its four tables from the script
 * classes on first open. onUpgrade drops all four tables and calls onCreate again, so every stored
 * row is lost on a version change.
 */
package thp.minharotinalite.models.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import thp.minharotinalite.models.script.DBScriptAdministrador;
import thp.minharotinalite.models.script.DBScriptEtapa;
import thp.minharotinalite.models.script.DBScriptTarefa;
import thp.minharotinalite.models.script.DBScriptUsuario;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "minhaRotinaLite.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on devices that hold an older file.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBScriptTarefa.queryTarefa());
		db.execSQL(DBScriptEtapa.queryEtapa());
		db.execSQL(DBScriptAdministrador.queryAdministrador());
		db.execSQL(DBScriptUsuario.queryUsuario());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS keeps a drop from failing when that table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + DBScriptTarefa.TABLE_TAREFA);
		db.execSQL("DROP TABLE IF EXISTS " + DBScriptEtapa.TABLE_ETAPA);
		db.execSQL("DROP TABLE IF EXISTS " + DBScriptAdministrador.TABLE_ADMIN);
		db.execSQL("DROP TABLE IF EXISTS " + DBScriptUsuario.TABLE_USUARIO);
		onCreate(db);
	}
}
