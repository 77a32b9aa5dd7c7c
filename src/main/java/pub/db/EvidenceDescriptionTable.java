/*
 * Reads and adds rows of pub_evidencedescription, where each description belongs to an evidence
 * type id. Adding first looks up an existing row with the same type and description, so a pair
 * that is already present is not inserted again. The full list comes back as a map from
 * description to id.
 */
package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class EvidenceDescriptionTable extends GeneralDB
{
     
    public EvidenceDescriptionTable(PubConnection conn)
    {
        super(conn, "pub_evidencedescription","id");
    }
    
    /**
     * Returns a map with descriptions as keys and ids as values.
     */
    public Map getEvidenceDescriptions() throws java.sql.SQLException
    {
        Map m = new HashMap();
        PreparedStatement s = conn.prepareStatement("select id, description from pub_evidencedescription");
        try {
            ResultSet rs = s.executeQuery();
            while (rs.next()) {
                // Keyed by description, so when two rows share a description under different
                // types, the row read later overwrites the earlier id.
                m.put(rs.getString(2), rs.getString(1));
            }  
            return m;
        } finally {
            s.close();
        }
    }
    
    /**
     * If the new description is already in the database, do nothing.  If new then add it.
     */
    public void addNewEvidenceDescription (String type_id, String description, 
                                           String user_id)  throws java.sql.SQLException
    {
        // getEvidenceDescriptionId returns 0 when there is no match, so any id above 0 ends the
        // call without inserting.
        if (getEvidenceDescriptionId(type_id,description)>0) { return; }
            String add = 
              "insert into pub_evidencedescription "+
              "(evidence_type_id,description, date_entered, entered_by)"+
              "values (?,?, curdate(), ?)";
              PreparedStatement stmt = conn.prepareStatement(add);
            try {
                stmt.setString(1, type_id);
                stmt.setString(2, description);
                stmt.setString(3, user_id);
                stmt.executeUpdate();
            } finally {
                stmt.close();
            }
        }
          
    
    /**
     * obtain id of a row matched by description and type id.
     */
    public int getEvidenceDescriptionId(String type_id, String description)
    {
        try {
            PreparedStatement stmt = conn.prepareStatement(
            "select id from pub_evidencedescription where description = ? and evidence_type_id = ? limit 1");
            try {
                stmt.setString(1, description);
                stmt.setString(2, type_id);
                ResultSet rs = stmt.executeQuery();
                // 0 stands for no matching row; limit 1 means only the first match's id is read.
                if (!rs.next()) return 0;
                else return rs.getInt(1);
            } finally {
                stmt.close();
            }
        }  catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
