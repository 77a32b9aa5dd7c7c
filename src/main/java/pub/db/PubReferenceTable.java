package pub.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Table access for pub_reference. A reference is a row of another table (pub_article,
 * pub_communicationreference, pub_analysisreference, pub_urlreference) named by table_name and
 * table_id.
 */
public class PubReferenceTable extends GeneralDB {

    public PubReferenceTable(PubConnection conn) {
        super(conn, "pub_reference", "id");
    }

    /** Adds the reference row for row table_id of table_name and returns its id. */
    public String addPubReference(String table_name, String table_id) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(
            "insert into pub_reference (table_name, table_id, date_entered, date_updated) "
            + " values (?, ?, curdate(), curdate())");
        try {
            stmt.setString(1, table_name);
            // A non-numeric table_id throws NumberFormatException before anything is inserted.
            stmt.setInt(2, Integer.parseInt(table_id));
            stmt.executeUpdate();
        } finally {
            stmt.close();
        }
        // Read right after the insert, before another insert on this connection could change the
        // last id.
        return getLastInsertId();
    }

    /** The table this reference points into, or "" for an unknown reference id. */
    public String getTableName(String pub_reference_id) throws SQLException {
        String name = getAttribute(pub_reference_id, "table_name");
        // An unknown id gives "" here, not null as in PubObjectTable.
        return (name == null) ? "" : name;
    }

    /** The row id in that table, or "" for an unknown reference id. */
    public String getTableId(String pub_reference_id) throws SQLException {
        String id = getAttribute(pub_reference_id, "table_id");
        return (id == null) ? "" : id;
    }
}
