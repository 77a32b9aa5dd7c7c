package pub.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Table access for pub_object: one row for every object row (gene, locus, term, sequence, ...),
 * naming its table and row id.
 */
public class PubObjectTable extends GeneralDB {

    public PubObjectTable(PubConnection conn) {
        super(conn, "pub_object", "id");
    }

    /**
     * Adds the pub_object row for row table_id of table_name and returns its id. The caller writes
     * that id back into its own row.
     */
    public String addPubObject(String table_name, String table_id) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(
            "insert into pub_object (table_name, table_id, date_entered, date_updated) "
            + " values (?, ?, curdate(), curdate())");
        try {
            stmt.setString(1, table_name);
            // A non-numeric table_id throws NumberFormatException before the insert runs; the
            // finally block still closes the statement.
            stmt.setInt(2, Integer.parseInt(table_id));
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }
        // Read right after the insert, before any other insert on this connection could change the
        // last id.
        return getLastInsertId();
    }

    public void setName(String pub_object_id, String name) throws SQLException {
        setAttribute(pub_object_id, "name", name);
    }

    /** The table name of this object, or null for an unknown id. */
    public String getTableName(String pub_object_id) throws SQLException {
        // Here an unknown id gives null, where PubReferenceTable gives "".
        return getAttribute(pub_object_id, "table_name");
    }

    /** The row id of this object in its own table, or null for an unknown id. */
    public String getTableId(String pub_object_id) throws SQLException {
        return getAttribute(pub_object_id, "table_id");
    }
}
