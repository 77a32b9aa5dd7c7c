package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a two-column query once into memory: the first column is the key, the second the value.
 * Later changes to the table are not seen.
 */
public class CachedLookupTable {

    private Map values = new HashMap();

    public CachedLookupTable(PubConnection conn, String query) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(query);
        try {
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                // If a key occurs twice, the later row wins.
                values.put(rs.getString(1), rs.getString(2));
            }
        } finally {
            stmt.close();
        }
    }

    /** The value for this key, or null when the query gave no such key. */
    public String get(String key) {
        // Null also when the stored value itself was null.
        return (String) values.get(key);
    }
}
