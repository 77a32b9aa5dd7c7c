/*
 * Reads and inserts rows of the pub_relationshiptype table through the connection held by
 * GeneralDB. The lookup methods build TreeMaps keyed by description with the id as value, so
 * iteration is alphabetical by description. addNewRelationShipType first checks for an existing
 * description and returns that row's id; otherwise it inserts a row and reads the generated id
 * back on the same connection. Lookup methods wrap SQLException in RuntimeException, while the
 * insert path lets SQLException escape.
 */
package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

import pub.utils.LogFactory;

public class RelationshipTypeTable extends GeneralDB {

    public RelationshipTypeTable(PubConnection conn) {
        super(conn,"pub_relationshiptype","id");
    }

    public boolean isValidId(String id) {
	return super.isValidId(id);
    }

    // description -> id for the gene2term and gene2gene relationship types
     public Map getAnnotationRelationships() {
      try{
	Map m = new TreeMap();
	// One query covers both annotation categories, giving the union of what
	// getGene2TermRelationships and getGene2GeneRelationships return separately.
	PreparedStatement s = conn.prepareStatement("select id, description  from pub_relationshiptype  where category in('gene2term', 'gene2gene')  ");
        try {
            ResultSet rs = s.executeQuery();
            while(rs.next()){
                // If two rows share a description, the id read last replaces the earlier one in
                // the map.
                m.put(rs.getString(2),rs.getString(1));
            }
            return m;
        }
        finally{s.close();}
    }
    catch(SQLException e){throw new RuntimeException(e);}
}

    public Map getGene2TermRelationships() {
	return getRelationships("gene2term");
    }
    public Map getGene2GeneRelationships() {
	return getRelationships("gene2gene");
    }

    public Map getRelationships(String category) {
      try{
	Map m = new TreeMap();
	// The category must match exactly; an unknown category yields an empty map rather than an
	// error.
	PreparedStatement s = conn.prepareStatement("select id, description  from pub_relationshiptype  where category=?");
        try {
            s.setString(1,category);
            ResultSet rs = s.executeQuery();
            while(rs.next()){
                m.put(rs.getString(2),rs.getString(1));
            }
            return m;
        }
        finally{s.close();}
    }
    catch(SQLException e){throw new RuntimeException(e);}
}
    /**
     * Returns the id as a string; an existing description gives its id from
     * getRelationshipTypeIdFromRelation, and the insert sets only the description column.
     */
    public String addNewRelationShipType(String relation) throws SQLException{
  
	    //check to make sure this relationship doesn't already exist.
	    if (_relationshipAlreadyExists(relation)){
            //return id of it.
		return "" + getRelationshipTypeIdFromRelation(relation);
	    }else{
		//insert relation into table then
		//return id of newly inserted guy

		String add = "insert into pub_relationshiptype ( description) "+ 
		    "values (?)";

		PreparedStatement stmt = conn.prepareStatement(add);
        try {
            stmt.setString(1,relation);
            stmt.executeUpdate();
        }
        finally{stmt.close();}
        // last_insert_id() reports the id generated on this connection, so this must run after the
        // insert above and before any other insert on conn.
        PreparedStatement st = conn.prepareStatement("select last_insert_id() from pub_relationshiptype limit 1");
        try {
            ResultSet rs = st.executeQuery();
            if(!rs.next()){
                throw new DatabaseConstraintException();
            }
            else{
                String new_id = rs.getString(1);
                LogFactory.getLogger(this.getClass()).debug("the new id is "+new_id+"\n");
                return new_id;
            }
        }
        finally{st.close();}
            }

    }

    /**
     * Returns 0 when no row has this description.
     */
    public int getRelationshipTypeIdFromRelation(String relation) {
        try{
            PreparedStatement stmt = conn.prepareStatement("select id from pub_relationshiptype  where description = ? limit 1");
            try {
                stmt.setString(1,relation);
                ResultSet rs = stmt.executeQuery();
                if(rs.next())
                    return rs.getInt(1);
                else
                    return 0;
            }
            finally{stmt.close();}
        }
        catch(SQLException e){throw new RuntimeException(e);}
    }

 private boolean _relationshipAlreadyExists(String relation) {
      try{
        PreparedStatement stmt = conn.prepareStatement("select count(*) from pub_relationshiptype  where description=?  limit 1");
        try {
            stmt.setString(1,relation);
            ResultSet rs = stmt.executeQuery();
            // An aggregate count with no grouping always yields exactly one row, so next() is not
            // checked.
            rs.next();
            return rs.getInt(1)>0;
        }
        finally{stmt.close();}
    }
    catch(SQLException e){throw new RuntimeException(e);}
	
    }
	
}
