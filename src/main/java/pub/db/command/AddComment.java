/*
 * Gathers a target table name and row id, the comment text, type and user through setters.
 * initialize checks the target and sets a flag, which execute needs before it inserts one
 * pub_comment row with a prepared statement on the given connection. Both dates are set by the
 * database's curdate().
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import pub.db.PubConnection;
import pub.utils.StringUtils;

/**
 * Adds a pub_comment row attached to a row of another table (table name and row id). Call
 * initialize, which needs the table name and row id, before execute; an empty comment is stored.
 */
public class AddComment {
    private PubConnection conn;
    private String table_name;
    /**
     * Zero when unset, which initialize rejects along with negative ids.
     */
    private int table_row_id;
    private String comment;
    /**
     * Kept when setCommentType is never called or gets empty text.
     */
    private String comment_type = "comment";
    /**
     * Zero when unset; execute then writes NULL for both user columns.
     */
    private int entered_by;
    /**
     * Set only by initialize, so a setter called afterwards is not checked again; e.g.
     * setTableRowId(0) after initialize still inserts row id 0.
     */
    private boolean initialized;

    public AddComment(PubConnection conn) {
        this.conn = conn;
        initialized = false;
    }

    public void setTableName(String table_name) {
        this.table_name = table_name;
    }

    public void setTableRowId(int table_row_id) {
        this.table_row_id = table_row_id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** Optional; empty keeps the default type "comment". */
    public void setCommentType(String comment_type) {
        if (StringUtils.isNotEmpty(comment_type)) {
            this.comment_type = comment_type;
        }
    }

    /** Optional; without it entered_by and updated_by stay NULL. */
    public void setEnteredBy(int entered_by) {
        this.entered_by = entered_by;
    }

    public void initialize() {
        if (StringUtils.isEmpty(table_name) || table_row_id <= 0) {
            throw new UninitializedCommandException("table name and row id are required");
        }
        initialized = true;
    }

    public void execute() {
        if (!initialized) {
            // Also thrown when initialize was called but threw.
            throw new UninitializedCommandException();
        }
        try {
            PreparedStatement stmt = conn.prepareStatement(
                "insert into pub_comment (table_name, table_id, comment, comment_type, entered_by, "
                + " updated_by, date_entered, date_updated) values (?, ?, ?, ?, ?, ?, curdate(), curdate())");
            try {
                stmt.setString(1, table_name);
                stmt.setInt(2, table_row_id);
                // Passed as given, so a null comment reaches the statement unchanged.
                stmt.setString(3, comment);
                stmt.setString(4, comment_type);
                // Negative ids count as unset too; e.g. -1 stores NULL.
                if (entered_by > 0) {
                    stmt.setInt(5, entered_by);
                    stmt.setInt(6, entered_by);
                } else {
                    stmt.setNull(5, Types.INTEGER);
                    stmt.setNull(6, Types.INTEGER);
                }
                stmt.executeUpdate();
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            // Wrapped unchecked, so callers handle no SQLException.
            throw new RuntimeException(e);
        }
    }
}
