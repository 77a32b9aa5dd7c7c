package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class  AttributionTypeTable extends GeneralDB 
{
    public AttributionTypeTable(PubConnection conn) 
    {
        super(conn,    "pub_attributiontype",   "id");
    }
     
    //insert attribution_type,id into the returned HashMap.
    public HashMap getAllAttributionType()
    {
        
        String query = "SELECT attribution_type , id from pub_attributiontype ";
        
        try {
            PreparedStatement stmt = conn.prepareStatement(query);
            
            try {
                ResultSet rs = stmt.executeQuery(); 
                 
                // Keys are attribution_type and values are id. If two rows share a type, the row
                // read later replaces the earlier one.
                HashMap map = new HashMap(); 
                while (rs.next()) { 
                    map.put(rs.getString(1), rs.getString(2));
                }
                return map;
            }
            finally {
                stmt.close();
            }
        } catch(SQLException e){
            // This lookup reports failures as DatabaseAccessException. The two lookups below pass
            // SQLException to the caller instead.
            throw new DatabaseAccessException(e);
        }
    }
     
    //identify the attribution type record whose type is equal to the input type and return its id as a string, or "" if none.
    public String getAttributionTypeId(String type)
        throws SQLException
    {
        String query = "SELECT id from pub_attributiontype  where attribution_type = ?";
        
        PreparedStatement stmt = conn.prepareStatement(query); 
        try {
            stmt.setString(1, type);
            
            ResultSet rs = stmt.executeQuery();  
            // If several rows share the type, only the first row returned counts.
            if (!rs.next()) return "";
            else 
            return rs.getString(1); 
        }
        finally {
            stmt.close();
        }
    }
    
    //identify the attribution type record by its id and return its type as a string, or "" if none.
    public String getAttributionType(String id)
        throws SQLException{
     
        String query = "SELECT attribution_type from pub_attributiontype   WHERE id=?";
        PreparedStatement stmt = conn.prepareStatement(query); 
        try {
            stmt.setString(1, id);
            
            ResultSet rs = stmt.executeQuery();  
            // Only the first row returned counts if the id is not unique.
            if (!rs.next()) return "";
            else 
            return rs.getString(1);
        }
        finally {
            stmt.close();
        }
    }
}
