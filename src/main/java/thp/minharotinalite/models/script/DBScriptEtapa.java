/*
 * Names the etapa table and its columns and builds the CREATE TABLE statement that DBHelper runs
 * on first open.
 */
package thp.minharotinalite.models.script;

public class DBScriptEtapa {

	public static final String TABLE_ETAPA = "etapa";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_FK_TAREFA = "fk_tarefa";
	public static final String COLUMN_TITULO = "titulo";
	public static final String COLUMN_DESCRICAO = "descricao";
	public static final String COLUMN_FOTO = "foto";
	public static final String COLUMN_AUDIO = "audio";

	public static String queryEtapa() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ");
		sql.append(TABLE_ETAPA);
		sql.append(" (");
		sql.append(COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
		// fk_tarefa has no FOREIGN KEY clause, so SQLite does not check it against tarefa rows.
		sql.append(", " + COLUMN_FK_TAREFA + " INTEGER NOT NULL");
		sql.append(", " + COLUMN_TITULO + " TEXT NOT NULL");
		// Only descricao and audio may be null; titulo and foto are required.
		sql.append(", " + COLUMN_DESCRICAO + " TEXT");
		sql.append(", " + COLUMN_FOTO + " TEXT NOT NULL");
		sql.append(", " + COLUMN_AUDIO + " TEXT");
		sql.append(");");
		return sql.toString();
	}
}
