package pub.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * SQL text kept for later: each call to createPreparedStatement prepares it anew on the given
 * connection, and the caller closes the statement.
 */
public class StoreStatement {

    private String sql;

    public StoreStatement(String sql) {
        this.sql = sql;
    }

    /**
     * Prepares a new statement on every call, so each one returned must be closed by its caller.
     */
    public PreparedStatement createPreparedStatement(PubConnection conn) throws SQLException {
        return conn.prepareStatement(sql);
    }
}
