/*
 * Creates a pub_phenotype row for a phenotype text unless PhenotypeTable already returns a nonzero
 * id for it, and exposes the resulting id through getPubPhenotypeId. On a miss, execute inserts
 * the row, reads its key with last_insert_id() on the same connection, and registers it in
 * pub_object via AddPubObject. AddPubObject then writes the new pub_object id back into
 * pub_phenotype.pub_object_id. On a hit the existing id is reused and nothing is written.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.db.PhenotypeTable;
import pub.db.PubConnection;
import pub.utils.LogFactory;
import pub.utils.StringUtils;

public class AddPhenotype {
	
	private PubConnection conn;
	
	private String phenotype_id;
	
	private String phenotype;
	
	/**
	 * Optional; the cv_phenotype column is part of the insert only when this is non-empty.
	 */
	private String cv_phenotype;
	
	private String user_id;
	
	public AddPhenotype(PubConnection conn) {
		this.conn = conn;
	}

	/**
	 * @param phenotype
	 */
	public void setPhenotype(String phenotype) {
		this.phenotype  = phenotype;
	}
	
	public void setCVPhenotype(String cv_phenotype) {
		this.cv_phenotype  = cv_phenotype;
	}

	/**
	 * @param user_id The user_id to set.
	 */
	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * return a Phenotype id, if the phenotype match with another Phenotype the other
	 * Phenotype is returned instead of creating a new Phenotype.
	 */
	public String getPubPhenotypeId() {
		return phenotype_id;
	} 
	
	/**
	 * SQL errors are printed and rethrown as RuntimeException; rows inserted before the failing
	 * step are not removed here.
	 */
	public void execute() {
		try {
			String exists_phenotype_id = lookupDuplicates();
			
			if (StringUtils.isEmpty(exists_phenotype_id)) {
				insertPhenotype();
				setNewEntryId();
				addToPubObject();
			}
			else {
				phenotype_id = exists_phenotype_id;
				LogFactory.getLogger(getClass()).debug("phenotype already exists");				
			}
		}
		catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * @throws SQLException
	 */
	private void insertPhenotype() throws SQLException {
		StringBuffer parameters = new StringBuffer("insert into pub_phenotype (phenotype, entered_by,updated_by, date_entered, date_updated ");
		// With cv_phenotype set, the statement gets one extra column and one extra ?, bound at
		// index 4; otherwise only three parameters are bound and both dates come from curdate().
		StringBuffer questionMarks = new StringBuffer(" ) values (?,?,?, curdate(),curdate() ");
		
		// Optional fields
		if (!StringUtils.isEmpty(cv_phenotype)) {
			parameters.append(",cv_phenotype ");
			questionMarks.append(",? ");
		}
		
		questionMarks.append(")");
		
		PreparedStatement stmt = conn.prepareStatement(parameters.append(questionMarks).toString());
		try {
			stmt.setString(1, phenotype);
			stmt.setString(2, user_id);
			stmt.setString(3, user_id);
			int index = 4;
			if(!StringUtils.isEmpty(cv_phenotype)) {
				stmt.setString(index++, this.cv_phenotype);
			}
			
			try {
				stmt.executeUpdate();
			} catch (SQLException e) {
				e.printStackTrace();
				throw e;
			}
		}
		finally {
			stmt.close();
		}
	} 

	/**
	 * @throws SQLException
	 */
	private String lookupDuplicates() throws SQLException {
		PhenotypeTable table = new PhenotypeTable(conn);
	
		int exists_id = table.getPhenotypeId(phenotype);
		// A 0 from PhenotypeTable means no match, and the empty string sends execute down the
		// insert path.
		if (exists_id == 0) return "";
		else return ""+exists_id;
	} 

	/**
	 * @throws SQLException
	 */
	private void setNewEntryId() throws SQLException {
		// Must run directly after insertPhenotype on the same connection, since last_insert_id()
		// returns the key of that connection's most recent insert.
		PreparedStatement stmt = conn.prepareStatement("select last_insert_id() from pub_phenotype limit 1");
		try {
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				phenotype_id = rs.getString(1);
			}
		}
		finally {
			stmt.close();
		}
	} 

	/**
	 * @throws SQLException
	 */
	private void addToPubObject() throws SQLException {
		// call to AddPubObject requires to subcall to 
		// setChildrenPrimarykeyName and setTableRowId
		
		AddPubObject add = new AddPubObject(conn);
		add.setTableName("pub_phenotype");
		add.setTableRowId(phenotype_id);
		add.setChildrenPrimaryKeyName("id");
		add.setUserId(user_id);
		
		// No object name is set, so the pub_object row is inserted without its optional name
		// column; patchUpChildrenTableId must follow executeInsert because it needs the new
		// pub_object id.
		add.executeInsert();
		add.patchUpChildrenTableId();
	} 
}
