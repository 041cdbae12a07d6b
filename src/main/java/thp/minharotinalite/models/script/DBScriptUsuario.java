/*
 * Names the usuario table and its columns and builds the CREATE TABLE statement that DBHelper runs
 * on first open.
 */
package thp.minharotinalite.models.script;

public class DBScriptUsuario {

    public static final String TABLE_USUARIO = "usuario";

    public static final String COLUMN_ID_USUARIO =  "_id";
    public static final String COLUMN_FK_ADMIN =    "fk_administrador";
    public static final String COLUMN_NOME =        "nome";
    public static final String COLUMN_FOTO =        "foto";
    public static final String COLUMN_IS_ATUAL =    "isAtual";

    public static String queryUsuario() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(TABLE_USUARIO);
        sql.append(" (");
        sql.append(COLUMN_ID_USUARIO+ " INTEGER PRIMARY KEY AUTOINCREMENT");
        // There is no FOREIGN KEY clause, so fk_administrador is not checked against administrador
        // rows.
        sql.append(", " + COLUMN_FK_ADMIN + " INTEGER NOT NULL");
        sql.append(", " + COLUMN_NOME + " TEXT NOT NULL");
        sql.append(", " + COLUMN_FOTO + " TEXT NOT NULL");
        // isAtual is INTEGER NOT NULL, and nothing in the schema limits how many rows carry a
        // given value.
        sql.append(", " + COLUMN_IS_ATUAL + " INTEGER NOT NULL");
        sql.append(");");
        return sql.toString();
    }
}
