/*
 * Creates a pub_locus row for a locus name unless one with that name already exists, and reports
 * the resulting id through getLocusId. Callers set the connection, name, user id and any optional
 * fields, then call execute. execute first looks the name up through LocusTable, and a nonzero
 * match is reused with nothing written. Otherwise it inserts the row and reads the generated key
 * with last_insert_id() on the same connection. It then registers the row in pub_object through
 * AddPubObject, which writes its own id back into pub_locus.pub_object_id.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.db.LocusTable;
import pub.db.PubConnection;
import pub.utils.LogFactory;
import pub.utils.StringUtils;

public class AddLocus {
	
	private PubConnection conn;
	
	/**
	 * Holds the result: execute sets it to the existing duplicate's id, or to the new key when
	 * last_insert_id() returns a row; a value preset with setPubLocusId survives only if neither
	 * happens.
	 */
	private String locus_id;
	
	private String name;
	
	/**
	 * Optional columns: each one is added to the insert only when non-empty, so an empty string
	 * leaves the column out of the statement entirely.
	 */
	private String tmp_name;
	private String tmp_full_name;
	private String species_variant_id;
	private String chromosome;
	
	/**
	 * Bound to both entered_by and updated_by.
	 */
	private String user_id;
	
	public AddLocus(PubConnection conn) {
		this.conn = conn;
	}

	public void setConnection(PubConnection conn) {
		this.conn = conn;
	} 

	public void setName(String name) {
		this.name = name;
	}
	
	public void setTempName(String value) {
		this.tmp_name = value;
	}
	
	public void setTempFullName(String value) {
		this.tmp_full_name = value;
	}
	
	public void setSpeciesVariantId(String value) {
		this.species_variant_id = value;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}
	
	public void setChromosome(String value) {
		this.chromosome = value;
	}

	public void setPubLocusId(String locus_id) {
		this.locus_id = locus_id;
	}

	/**
	 * return a locus id, if the primary name match with another locus the other
	 * locus is returned instead of creating a new locus.
	 */
	public String getLocusId() {
		return locus_id;
	} 
	
	/**
	 * setNewEntryId must run straight after insertLocus so last_insert_id() still reports the
	 * locus insert and not the pub_object insert, and addToPubObject needs locus_id already set.
	 * An SQLException from any step is wrapped in a RuntimeException; steps already executed are
	 * not undone here.
	 */
	public void execute() {
		try {
			String exists_locus_id = lookupDuplicates();
			
			if (StringUtils.isEmpty(exists_locus_id)) {
				insertLocus();
				setNewEntryId();
				addToPubObject();
			}
			else {
				locus_id = exists_locus_id;
				LogFactory.getLogger(getClass()).debug("Locus already exists");				
			}
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @throws SQLException
	 */
	private void insertLocus() throws SQLException {
		StringBuffer parameters = new StringBuffer("insert into pub_locus (name, entered_by,updated_by, date_entered, date_updated ");
		// Column list and placeholder list are built in parallel, with each optional field
		// appending to both in the same order, so the counts match; with only chromosome set the
		// SQL ends "date_updated ,chromosome ) values (?,?,?, curdate(),curdate() ,? )".
		StringBuffer questionMarks = new StringBuffer(" ) values (?,?,?, curdate(),curdate() ");
		
		// Optional fields
		if (!StringUtils.isEmpty(tmp_name)) {
			parameters.append(",tmp_name ");
			questionMarks.append(",? ");
		}
		if (!StringUtils.isEmpty(tmp_full_name)) {
			parameters.append(",tmp_full_name ");
			questionMarks.append(",? ");
		}
		if (!StringUtils.isEmpty(species_variant_id)) {
			// species_variant_id is stored in the tair_species_variant_id column.
			parameters.append(",tair_species_variant_id ");
			questionMarks.append(",? ");
		}
		if (!StringUtils.isEmpty(chromosome)) {
			parameters.append(",chromosome ");
			questionMarks.append(",? ");
		}

		questionMarks.append(")");
		PreparedStatement stmt = conn.prepareStatement(parameters.append(questionMarks).toString());
		try {
			stmt.setString(1, name);
			stmt.setString(2, user_id);
			stmt.setString(3, user_id);
			// Binding repeats the same emptiness checks in the same order as the SQL build, so
			// index advances only for columns that were added; with tmp_name and chromosome set,
			// tmp_name binds to 4 and chromosome to 5.
			int index = 4;
			if (!StringUtils.isEmpty(tmp_name)) {
				stmt.setString(index++, tmp_name);
			}
			if (!StringUtils.isEmpty(tmp_full_name)) {
				stmt.setString(index++, tmp_full_name);
			}
			if (!StringUtils.isEmpty(species_variant_id)) {
				stmt.setString(index++, species_variant_id);
			}
			if (!StringUtils.isEmpty(chromosome)) {
				stmt.setString(index++, chromosome);
			}
			
			stmt.executeUpdate();
		}
		finally {
			stmt.close();
		}
	} 

	/**
	 * @throws SQLException
	 */
	private String lookupDuplicates() throws SQLException {
		LocusTable locus_table = new LocusTable(conn);
	
		int exists_id = locus_table.getLocusIdFromName(name);
		// LocusTable reports no match as 0, which becomes an empty string so execute can test it
		// with isEmpty.
		if (exists_id == 0) return "";
		else return ""+exists_id;
	} 

	/**
	 * @throws SQLException
	 */
	private void setNewEntryId() throws SQLException {
		// last_insert_id() is per connection, so this must use the same conn as the insert and run
		// before any other insert on it.
		PreparedStatement stmt = conn.prepareStatement("select last_insert_id() from pub_locus limit 1");
		try {
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				locus_id = rs.getString(1);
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
		add.setTableName("pub_locus");
		add.setTableRowId(locus_id);
		add.setChildrenPrimaryKeyName("id");
		add.setObjectName(name);
		add.setUserId(""+user_id);
		
		// executeInsert creates the pub_object row pointing at (pub_locus, locus_id);
		// patchUpChildrenTableId then needs that new id to update pub_locus where id equals
		// locus_id, so it must come second.
		add.executeInsert();
		add.patchUpChildrenTableId();
	} 
}
