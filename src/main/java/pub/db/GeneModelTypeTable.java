/*
 * Maps gene model type names to row ids in pub_genemodeltype through the GeneralDB base, which
 * gets the table name and "id" key column.
 */
package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class GeneModelTypeTable extends GeneralDB {
    
    public GeneModelTypeTable(PubConnection conn) {
        super(conn,"pub_genemodeltype","id");
    }
    
    public String getGeneModelTypeId(String gene_model_type) {
        try{
            String model_id = null;
            String query = 
				"select id "+
			    " from pub_genemodeltype "+
			    " where gene_model_type = ?"+
			    " limit 1 ";
				PreparedStatement stmt = conn.prepareStatement(query);
			try {
				stmt.setString(1,gene_model_type);
				ResultSet rs = stmt.executeQuery();
				// With "limit 1" this loop runs at most once, so the method returns one matching
				// id, or null when no row has that name.
				while(rs.next()) {
				    model_id = rs.getString(1);
				}
				return model_id;				
		  } finally {
		  	stmt.close();
		  }
        }catch (SQLException e) {
            throw new RuntimeException(e);
        }       
    }
    
    public String addGeneModelType(String gene_model_type) {
        try{
            HashMap col_value = new HashMap();
            // The map key is the column name; the inherited addEntry inserts the row and returns
            // its new id.
            col_value.put("gene_model_type",gene_model_type);
            return addEntry(col_value);
            
        }catch (SQLException e) {
            throw new RuntimeException(e);
        }
        
    }

}
