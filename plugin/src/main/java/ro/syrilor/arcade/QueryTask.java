/*
 * Holds one SQL string, an optional binder and an integer kind. bind either executes the prepared
 * statement directly or passes it to the binder. The binder gets the task itself, so it can read
 * the kind and SQL. SQL exceptions from bind are rethrown unchecked, and QueryRunner catches them
 * per task.
 */
package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class QueryTask {

    private Arena2 binder;
    private String sql;
    private int kind;

    public QueryTask(String sql, Arena2 binder, int kind) {
        this.kind = kind;
        this.sql = sql;
        this.binder = binder;
    }

    /**
     * The kind stays 0 here and the binder stays null.
     */
    public QueryTask(String sql) {
        this.sql = sql;
    }

    public final int getKind() {
        return this.kind;
    }

    public final String getSql() {
        return this.sql;
    }

    public final void bind(PreparedStatement statement) {
        try {
            // With no binder, the statement runs as an update with no parameters bound.
            if (binder == null) {
                statement.executeUpdate();
            } else {
                binder.bindStatement(statement, this);
            }
        } catch (SQLException throwables) {
            throw sneakyThrow(throwables);
        }
    }

    public QueryTask() {
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
