package ro.syrilor.arcade;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Binds one queued row of a QueryTask to its prepared statement.
 */
public interface Arena2 {
    void bindStatement(PreparedStatement statement, QueryTask task) throws SQLException;
}
