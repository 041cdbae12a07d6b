/*
 * Names the administrador table and its columns and builds the CREATE TABLE statement that
 * DBHelper runs on first open.
 */
package thp.minharotinalite.models.script;

public class DBScriptAdministrador {
	public static final String TABLE_ADMIN = "administrador";

	public static final String COLUMN_ID_ADMIN = "_id";
	public static final String COLUMN_PERGUNTA = "pergunta";
	public static final String COLUMN_RESPOSTA = "resposta";
	public static final String COLUMN_SENHA = "senha";

	public static String queryAdministrador() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ");
		sql.append(TABLE_ADMIN);
		sql.append(" (");
		// pergunta, resposta and senha are all NOT NULL, so SQLite rejects an insert that is
		// missing any of them.
		sql.append(COLUMN_ID_ADMIN + " INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(", " + COLUMN_PERGUNTA + " TEXT NOT NULL");
		sql.append(", " + COLUMN_RESPOSTA + " TEXT NOT NULL");
		sql.append(", " + COLUMN_SENHA + " TEXT NOT NULL");
		sql.append(");");
		return sql.toString();
	}
}
