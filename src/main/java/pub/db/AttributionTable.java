/*
 * Reads and writes rows of the pub_attribution table through the connection held by GeneralDB.
 * Attribution ids are found by the table name and row id they point at, and each new entry gets
 * both of its date columns stamped right after the generic insert.
 */
package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class  AttributionTable extends GeneralDB 
{
    
    public AttributionTable(PubConnection conn) 
    {
        super(conn,    "pub_attribution",   "id");
    }
    
    //returns a list of attribution_ids associated with the input table_name and table_row_id.
    public List getAttributionIds(final String table_name, final String table_row_id)
    {   
        try {
            String query = "SELECT pub_attribution.id from pub_attribution "+
                "where pub_attribution.table_name = ? and pub_attribution.table_id = ? " ;
            
            PreparedStatement stmt = conn.prepareStatement(query);
            try {
                stmt.setString(1, table_name);
                stmt.setString(2, table_row_id);
                
                ResultSet rs = stmt.executeQuery(); 
                
                // Ids are bound and read as strings and kept in result order; if nothing matches,
                // an empty list comes back rather than null.
                ArrayList attrs = new ArrayList();
                while (rs.next()) {
                    attrs.add(rs.getString(1));
                }
                return attrs;
            }
            finally 
            {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /* (non-Javadoc)
     * @see pub.db.GeneralDB#addEntry(java.util.Map)
     */
    public String addEntry(Map entry) {
        try {
            // touch needs the id returned by the insert, so both date stamps must follow
            // super.addEntry; a SQLException from any step is rethrown unchecked.
            String new_id = super.addEntry(entry);
            touch(new_id, "date_entered");
            touch(new_id, "date_updated");
            return new_id;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
