package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Table access for pub_source (journals and other publication sources), keyed by "id".
 */
public class PubSourceTable extends GeneralDB {

    public PubSourceTable(PubConnection conn) {
        super(conn, "pub_source", "id");
    }

    /** The id of the non-obsolete source with this name, or "" when there is none. */
    public String lookup(String name) {
        // limit 1 without an order: with duplicate names, any one matching source is returned.
        return lookupFirst("select id from pub_source where name = ? and is_obsolete = 'n' limit 1", name);
    }

    /** The id of the non-obsolete source with this ISSN, or "" when there is none. */
    public String lookupThroughIssn(String issn) {
        return lookupFirst("select id from pub_source where issn_number = ? and is_obsolete = 'n' limit 1", issn);
    }

    /** Inserts a row from column name/value pairs and returns its id. */
    public String addEntry(Map values) throws SQLException {
        // Only re-declares the inherited method, so SQL errors reach callers checked, unlike
        // PubCommunicationTable.addEntry.
        return super.addEntry(values);
    }

    private String lookupFirst(String query, String value) {
        try {
            PreparedStatement stmt = conn.prepareStatement(query);
            try {
                stmt.setString(1, value);
                ResultSet rs = stmt.executeQuery();
                // No match gives "", and a match gives the id as a String.
                return rs.next() ? rs.getString(1) : "";
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
