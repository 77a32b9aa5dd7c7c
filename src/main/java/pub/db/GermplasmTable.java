/*
 * Reads and changes rows of the pub_germplasm table, keyed by id, using the generic helpers
 * inherited from GeneralDB plus its own single-statement updates. Replacing a germplasm first
 * moves its allele and phenotype links to the new germplasm, then flags the old row obsolete with
 * replaced_by pointing at the new one. Obsoleting and reviving flip is_obsolete and stamp
 * updated_by and date_updated in one UPDATE. Two static maps supply fixed choice lists sorted by
 * key.
 */
package pub.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

/**
 * initialized with PubConnection conn
 * 
 * 
 */
public class GermplasmTable extends GeneralDB {

	public GermplasmTable(PubConnection conn) {
		super(conn, "pub_germplasm", "id");

	}

	/**
	 * The migrations run first, while the old germplasm's links are still in place, and the old
	 * row is flagged last.
	 */
	public void replaceThisEntry(int obsolete_germplasm_id,
			int new_germplasm_id, int user_id) throws SQLException {
		migrateAlleles(obsolete_germplasm_id, new_germplasm_id, user_id);
		migratePhenotypes(obsolete_germplasm_id, new_germplasm_id, user_id);
		setGermplasmObsoleteReplace(obsolete_germplasm_id, new_germplasm_id,
				user_id);
	}

	private void migrateAlleles(int old_germplasm_id, int new_germplasm_id,
			int user_id) throws SQLException {
		AlleleGermplasmLinkingTable table = new AlleleGermplasmLinkingTable(conn);
		// The int ids become strings by concatenation, so 42 is passed as "42".
		table.migrateFromGermplasmToGermplasm(""
				+ old_germplasm_id, ""
				+ new_germplasm_id, ""
				+ user_id);
	}

	private void migratePhenotypes(int old_germplasm_id, int new_germplasm_id,
			int user_id) throws SQLException {
		GermplasmPhenotypeLinkingTable table = new GermplasmPhenotypeLinkingTable(conn);
		table.migratePhenotypesToGermplasm(""
				+ old_germplasm_id, ""
				+ new_germplasm_id, ""
				+ user_id);
	}

	private void setGermplasmObsoleteReplace(int obsolete_germplasm_id,
			int new_germplasm_id, int user_id) throws SQLException {
		String query = "update pub_germplasm "
				+ "set is_obsolete='y', "
				+ " replaced_by = ?, "
				+ "date_updated=curdate(), "
				+ "updated_by=? " + "where id=?";
		// The placeholders are bound in this order: the new id, the user, then the old id.
		PreparedStatement stmt = conn.prepareStatement(query);
		try {
			stmt.setInt(1, new_germplasm_id);
			stmt.setInt(2, user_id);
			stmt.setInt(3, obsolete_germplasm_id);
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	/**
	 * Public override that turns SQLException into an unchecked RuntimeException and returns the
	 * new id as GeneralDB.addEntry does.
	 */
	public String addEntry(Map entry) {
		try {
			return super.addEntry(entry);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * An int overload that does in one UPDATE what GeneralDB.obsoleteThisEntry does in three;
	 * replaced_by is not changed.
	 */
	public void obsoleteThisEntry(int germplasm_id, int user_id)
			throws SQLException {
		String query = "Update pub_germplasm  "
				+ "set is_obsolete = 'y', "
				+ "updated_by=?,"
				+ "date_updated=curdate() "
				+ " where id =?";
		PreparedStatement stmt = conn.prepareStatement(query);
		try {
			stmt.setInt(1, user_id);
			stmt.setInt(2, germplasm_id);
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	/**
	 * Only is_obsolete goes back to 'n'; replaced_by keeps its stored value.
	 */
	public void reviveGermplasm(int germplasm_id, int user_id)
			throws SQLException {
		String query = "Update pub_germplasm  "
				+ "set is_obsolete = 'n', "
				+ "updated_by=? , date_updated=curdate() "
				+ " where id =?";
		PreparedStatement stmt = conn.prepareStatement(query);
		try {
			stmt.setInt(1, user_id);
			stmt.setInt(2, germplasm_id);
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	public static TreeMap allGenotypes() {
		TreeMap tm = new TreeMap();
		// The space sorts before any letter in the TreeMap, so the blank choice comes first.
		tm.put(" ", " ");
		tm.put("unknown", "unknown");
		tm.put("homozygous", "homozygous");
		tm.put("heterozygous", "heterozygous");
		tm.put("hemizygous", "hemizygous");
		return tm;
	}

	public static TreeMap speciesVariantIds() {
		TreeMap tm = new TreeMap();
		tm.put("COLUMBIA", "89");
		tm.put("LANDSBERG ERECTA", "217");
		tm.put("WASSILEWSKIJA", "382");
		tm.put("UNKNOWN", "0");
		tm.put("OTHER", "");
		return tm;
	}
}
