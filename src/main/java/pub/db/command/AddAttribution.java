/*
 * Inserts one pub_attribution row that links a table name and row id to an attribution type, a
 * community id and a user, then reads back the generated id. The setters gather values, initialize
 * checks the required ones, and execute inserts the row and stores the new id for
 * getAttributionId, which returns null before that.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import pub.db.AttributionTypeTable;
import pub.db.PubConnection;
import pub.db.RollbackException;

/**
 * Records an attribution of a table row (for example an article or an
 * annotation) to a user in pub_attribution.
 */
public class AddAttribution {
    private boolean initialized;
    private PubConnection conn;
    private String table_name;
    private String table_id;
    private String attribution_type;
    private String tair_community_id;
    private String user_id;
    private String attribution_id;
    
    public AddAttribution(PubConnection conn) {
        this.conn = conn;
        initialized = false;
    }
    
    public void setTableName(String table_name) {
        this.table_name = table_name;
    }
    
    public void setTableId(String row_id) {
        this.table_id = row_id;
    }
    
    /**
     * Resolves a type name to its id through the attribution type table at once, so the connection
     * must be usable here; setAttributionTypeId stores an id without any lookup.
     */
    public void setAttributionType(String type) {
        AttributionTypeTable table = new AttributionTypeTable(conn);
        try {
            this.attribution_type = table.getAttributionTypeId(type);
        } catch (SQLException e) {
            throw new RollbackException(e);
        }
    }
    
    public void setAttributionTypeId(String id) {
        this.attribution_type = id;
    }
    
    public void setTairCommunityId(String id) {
        this.tair_community_id = id;
    }
    
    public void setUserId(String user_id) {
        this.user_id = user_id;
    }
    
    /**
     * Only the table name, table id and user id are required; the attribution type and the
     * community id may be left unset.
     */
    public void initialize() {
        if ((table_name == null) || (table_id == null) || (user_id == null)) {
            throw new RollbackException();
        }
                
        this.initialized = true;
            
            
    }
    
    public void execute() {
        if (!initialized) {
            throw new UninitializedCommandException();
        }
    
        try {            
        String query = 
                "INSERT into pub_attribution" +
                "(table_name, " +
                "table_id, " +
                "pub_attributiontype_id," +
                "tair_community_id, " +
                " entered_by, " +
                "updated_by, date_updated, date_entered) " + 
                " VALUES (?, ?, ?, ?, ?, ?, curdate(),curdate() )";
        
        
        PreparedStatement stmt = conn.prepareStatement(query);
        try {
        stmt.setString(1, table_name);
        stmt.setString(2, table_id);
        stmt.setString(3, attribution_type);
        stmt.setString(4, tair_community_id);
        // The same user is recorded both as the one who entered the row and as the one who updated
        // it.
        stmt.setString(5, user_id);
        stmt.setString(6, user_id);
        
        stmt.executeUpdate();
        
        setAttributionId(conn);
        }
        finally {
            stmt.close();        
        }
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Reads LAST_INSERT_ID on the same connection, so it must follow the insert before any other
     * insert runs on that connection.
     */
    private void setAttributionId(PubConnection conn)
            throws SQLException {
        Statement stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery("select LAST_INSERT_ID() from pub_attribution limit 1");
        try {
        if (rs.next()) {
            attribution_id = rs.getString(1);
        }
        else {
            throw new RuntimeException("Didn't get the new inserted id");
        }
        } finally {
            stmt.close();    
        }
    }
    
    public String getAttributionId() {
        return this.attribution_id;
    }
    
}
