package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import pub.db.PubAliasTable;
import pub.db.PubConnection;
import pub.db.RollbackException;
import pub.utils.StringUtils;

/**
 * Adds an alias for a row of any table named by table_name and table_id, skipping the insert when
 * the same alias already exists for that row.
 */
public class AddPubAlias {

	private PubConnection conn;

	private String table_name;

	private String table_id;

	/**
	 * The actual alias name fully capitalized for storage.
	 */
	private String alias;

	/**
	 * The alias name as its appearance in the source providing it.
	 */
	private String original_alias;

	private String user_id;

	private String type;

	private String note;

	/**
	 * @param conn
	 */
	public AddPubAlias(PubConnection conn) {
		assert conn != null;
		this.conn = conn;
	}

	/**
	 * @param table_name
	 */
	public void setTableName(String table_name) {
		assert table_name != null;
		this.table_name = table_name;
	}

	/**
	 * @param row_id
	 */
	public void setTableId(String row_id) {
		assert row_id != null;
		// Only positive integer strings are accepted because aliasAlreadyExists parses table_id
		// with Integer.parseInt.
		if (!StringUtils.looksLikePositiveInt(row_id)) {
			throw new IllegalArgumentException("row_id");
		}
		this.table_id = row_id;
	}

	/**
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param note
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * @param user_id
	 */
	public void setUserId(String user_id) {
		if (!StringUtils.looksLikePositiveInt(user_id)) {
			throw new IllegalArgumentException("user_id");
		}
		this.user_id = user_id;
	}

	/**
	 * Set alias name and alias. The alias name is assumed to be the same as
	 * alias but in all capitals (unlike a user entry which may be different).
	 * Leading and trailing blanks are stripped off.
	 * 
	 * @param value
	 */
	public void setOriginalAlias(String value) {
		// Throws NullPointerException on null. This also overwrites alias with the upper-case
		// form, so call setAlias afterwards to store a different alias.
		this.original_alias = value.trim();
		this.alias = this.original_alias.toUpperCase();
	}

	public void setAlias(String value) {
		this.alias = value;
	}

	private void checkParameters() {
		// Raised before any query runs; RollbackException is used so the caller can undo the
		// transaction.
		if (StringUtils.isEmpty(table_name)) {
			throw new RollbackException("table_name empty");
		}
		if (StringUtils.isEmpty(table_id)) {
			throw new RollbackException("table_id empty");
		}
		if (StringUtils.isEmpty(user_id)) {
			throw new RollbackException("user_id empty");
		}
	}

	private boolean aliasAlreadyExists() throws SQLException {
		PubAliasTable alias_table = new PubAliasTable(conn);
		// The existence check compares the stored alias, not original_alias, so aliases differing
		// only in original spelling count as duplicates.
		return alias_table.isExists(this.table_name, Integer.parseInt(this.table_id), this.alias);
	}

	public void execute() {

		checkParameters();

		try {
			if (aliasAlreadyExists())
				return;

			String query = "INSERT into pub_alias(table_name, table_id, original_alias, alias, type, note, "
					+ " entered_by, updated_by, date_updated, date_entered) " + " VALUES (?, ?, ?, ?, ?, ?, ?, ?,"
					+ "curdate(),curdate() " + ")";

			PreparedStatement stmt = conn.prepareStatement(query);
			try {
				stmt.setString(1, this.table_name);
				stmt.setString(2, this.table_id);
				stmt.setString(3, this.original_alias);
				stmt.setString(4, this.alias);
				stmt.setString(5, this.type);
				stmt.setString(6, this.note);
				// setUserId already rejects non-numeric ids, so the NULL branch is only reached
				// when setUserId was never called, and checkParameters throws before that.
				if (StringUtils.looksLikePositiveInt(user_id)) {
					stmt.setInt(7, Integer.parseInt(user_id));
					stmt.setInt(8, Integer.parseInt(user_id));
				} else {
					stmt.setNull(7, Types.INTEGER);
					stmt.setNull(8, Types.INTEGER);
				}
				stmt.executeUpdate();
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
