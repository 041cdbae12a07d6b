/*
 * Names the tarefa table and its columns and builds its CREATE TABLE statement, which DBHelper
 * runs on first open and again after dropping the table on upgrade.
 */
package thp.minharotinalite.models.script;

public class DBScriptTarefa {

    public static final String TABLE_TAREFA = "tarefa";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITULO = "titulo";
    public static final String COLUMN_DESCRICAO = "descricao";
    public static final String COLUMN_FOTO = "foto";
    public static final String COLUMN_AUDIO = "audio";
    public static final String COLUMN_INICIAR_TAREFA = "inicioDaTarefa";
    public static final String COLUMN_DURACAO_TAREFA = "duracaoDaTarefa";
    /**
     * The three is* columns are INTEGER because SQLite has no boolean type, and each is NOT NULL,
     * so every insert must supply all three.
     */
    public static final String COLUMN_IS_ATIVO = "isAtivo";
    public static final String COLUMN_IS_TAREFA_FINALIZADO = "isFinalizado";
    public static final String COLUMN_IS_SOMENTE_TAREFA = "isSomenteTarefa";
    public static final String COLUMN_FK_USUARIO = "fk_usuario";
    public static final String COLUMN_DIA_DA_TAREFA = "diaDaTarefa";

    public static String queryTarefa() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(TABLE_TAREFA);
        sql.append(" (");
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
        sql.append(COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
        sql.append(", " + COLUMN_TITULO + " TEXT NOT NULL");
        sql.append(", " + COLUMN_DESCRICAO + " TEXT");
        sql.append(", " + COLUMN_FOTO + " TEXT NOT NULL");
        // descricao, audio, duracaoDaTarefa and diaDaTarefa are the only nullable columns; titulo,
        // foto and inicioDaTarefa must always be given.
        sql.append(", " + COLUMN_AUDIO + " TEXT ");
        sql.append(", " + COLUMN_INICIAR_TAREFA + " TEXT NOT NULL");
        sql.append(", " + COLUMN_DURACAO_TAREFA + " TEXT");
        sql.append(", " + COLUMN_IS_ATIVO + " INTEGER NOT NULL");
        sql.append(", " + COLUMN_IS_TAREFA_FINALIZADO + " INTEGER NOT NULL");
        sql.append(", " + COLUMN_IS_SOMENTE_TAREFA + " INTEGER NOT NULL");
        sql.append(", " + COLUMN_DIA_DA_TAREFA + " INTEGER");
        // fk_usuario has no FOREIGN KEY clause, so SQLite does not check it against usuario rows.
        sql.append(", " + COLUMN_FK_USUARIO + " INTEGER NOT NULL");
        sql.append(");");
        return sql.toString();
    }
}
