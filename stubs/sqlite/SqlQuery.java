// Stand-in for a SQLite query (as androidx.sqlite's SupportSQLiteQuery): its SQL and its bind arguments.
package sqlite;

public interface SqlQuery {
    String getSql();

    void bindTo(SqlProgram program);
}
