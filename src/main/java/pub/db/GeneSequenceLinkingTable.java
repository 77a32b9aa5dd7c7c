/*
 * Records links between sequences and genes as pub_gene_sequence rows, each holding one
 * pub_sequence_id and one pub_gene_id. Callers can test whether a pair is linked, insert a pair,
 * and list the non-obsolete gene ids for a sequence.
 */
package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.utils.ArrayUtils;
import pub.utils.LogFactory;

public class GeneSequenceLinkingTable extends GeneralDB {

	public GeneSequenceLinkingTable(PubConnection conn) {
		super(conn,"pub_gene_sequence","id");
	}/**This method returns true/false: T means it is linked or else not*/
	public boolean isSequenceAndGeneLinked(String sequence_id, String gene_id)
			throws SQLException {
		String linking_id = "";
		boolean existOrNot = false;
		String query = 
			"select id from pub_gene_sequence "+
			" where pub_sequence_id = ? "+
			" and pub_gene_id = ?";
		PreparedStatement stmt = conn.prepareStatement(query);
    	try {
			stmt.setString(1,sequence_id);
			stmt.setString(2,gene_id);

			ResultSet rs = stmt.executeQuery();
			// Any matching row sets the flag; is_obsolete is not checked here, so an obsoleted
			// link still counts as linked.
			while(rs.next()) {
				existOrNot = true;
				linking_id = rs.getString(1);
			}
			return existOrNot;
    	} finally {
    		stmt.close();
    	}
	}
	
	
	
	public void addSequenceToLinkingTable(String sequence_id, String gene_id)
	throws SQLException {
		// A blank or whitespace-only sequence id inserts nothing.
		if(sequence_id.trim().length()<=0)
			return;
		
		String query =
			"insert into pub_gene_sequence ( pub_sequence_id, pub_gene_id )"+
			" values ( ?,? )";
	
		LogFactory.getLogger(getClass()).debug("insert into linking "+query);
		PreparedStatement stmt = conn.prepareStatement(query);
	    try {
			// Both ids must parse as integers or NumberFormatException is thrown before the
			// insert; no existence check is made first.
			stmt.setInt(1,Integer.parseInt(sequence_id));
			stmt.setInt(2,Integer.parseInt(gene_id));
			stmt.executeUpdate();
	    	} finally {
	    		stmt.close();
	    	}
	}
	public int[] getGeneIdsForSequence(String sequence_id) {
		try {
			String query =
				"select pub_gene_id from pub_gene_sequence "+
				" where pub_sequence_id=? and is_obsolete='n' ";
			PreparedStatement stmt = conn.prepareStatement(query);
	    	try {
			    stmt.setString(1,sequence_id);
			    ResultSet rs = stmt.executeQuery();
			    String[] string_ids = ArrayUtils.selectcol(rs);
			    int[] results = new int[string_ids.length];
			    // Each selected id string is parsed to int, keeping the query's row order.
			    for ( int i=0; i<results.length; i++) {
			    	results[i] = Integer.parseInt(string_ids[i]);
			    }
			    return results;
	    	} finally {
	    		stmt.close();
	    	}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
