package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pub.utils.LogFactory;
import pub.utils.StringUtils;

/**
 * The superclass of the all the database tables. Provides general methods to do
 * adding, lookup and editing.<br>
 * <br>
 * To set primary key (normally id), table name, conn.
 * 
 * 
 */
class GeneralDB {
	/**
	 * Shared JDBC connection; every query in this class and its subclasses runs on it, and each
	 * method closes only the statements it opens.
	 */
	protected PubConnection conn;
	/**
	 * Column name spliced straight into the SQL text, so it must be a valid identifier for this
	 * table.
	 */
	protected String primary_key;
	protected String table_name;

	GeneralDB(PubConnection conn, String table_name, String primary_key) {
		this.conn = conn;
		this.table_name = table_name;
		this.primary_key = primary_key;

	}

	/**
	 * True only when exactly one row has this key; an empty or null id returns false without
	 * querying.
	 */
	protected boolean isValidId(String id) {
		try {
			if (StringUtils.isEmpty(id))
				return false;
			String query = "select count(*) from " + table_name
					+ " where " + primary_key + " = ? limit 1";
			PreparedStatement stmt = conn.prepareStatement(query);
			try {
				stmt.setString(1, id);
				ResultSet rs = stmt.executeQuery();
				// count(*) always yields one row, so next() is not checked here.
				rs.next();
				return (rs.getInt(1) == 1); // true if the count = 1; false if
											// the count = 0
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			// SQLException is wrapped unchecked so callers need not declare it.
			throw new RuntimeException(e);
		}
	};

	/**
	 * return all the non-obsoleted id, it will return any id that is_obsolete is
	 * either null or 'n'
	 * 
	 * @return
	 */
	public List getAllNonObsoleteIds() {
		try {
			// Rows whose is_obsolete is null count as live, matching rows that were never flagged.
			String query = "SELECT " + primary_key + " FROM " + table_name
					+ " WHERE is_obsolete is null " + " OR is_obsolete='n'";
			Statement stmt = conn.createStatement();
			try {
				ResultSet rs = stmt.executeQuery(query);
				return getColumnListFromResultSet(rs);
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * get all ids ( all ids will include obsoleted) see getAllNonObsoleteIds
	 * 
	 * @return
	 */
	public List getAllIds() {
		try {
			String query = "select " + primary_key + " from " + table_name;
			Statement stmt = conn.createStatement();
			try {
				ResultSet rs = stmt.executeQuery(query);
				return getColumnListFromResultSet(rs);
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * return the ids of all the entries from the table that satisfy the
	 * constraints.<br>
	 * If you want loosely constrain your results use "like"<br>
	 * make sure you use "n" for is_obsolete
	 * 
	 * @param constraints
	 *            e.g "author = ?"
	 * @param id
	 *            the value bound to the single placeholder
	 * @return
	 * @throws SQLException
	 */
	public List searchIds(String constraints, String id) throws SQLException {
		// The constraints text is inserted verbatim and must hold exactly one placeholder, which
		// is bound to id.
		String query = "select " + primary_key + " from " + table_name
				+ " where " + constraints;

		PreparedStatement stmt = conn.prepareStatement(query);
		try {
			stmt.setString(1, id);
			ResultSet rs = stmt.executeQuery();
			return getColumnListFromResultSet(rs);
		} finally {
			stmt.close();
		}
	}

	/**
	 * e.g searchIds("is_obsolete = 'n'") get all the non obsolete ids
	 * 
	 * @param constraints
	 * @return
	 * @throws SQLException
	 */
	public List searchIds(String constraints) throws SQLException {
		// The constraints text is inserted verbatim, so any literal values must already be quoted
		// inside it.
		String query = "select " + primary_key + " from " + table_name
				+ " where " + constraints;
		Statement stmt = conn.createStatement();
		try {
			ResultSet rs = stmt.executeQuery(query);
			return getColumnListFromResultSet(rs);
		} finally {
			stmt.close();
		}
	}

	/**
	 * returns the whole entry from the database, with keys being names of
	 * columns
	 * 
	 * @param key
	 * @return
	 * @throws SQLException
	 */
	public Map getEntry(String key) throws SQLException {
		String query = "select * from " + table_name + " where " + primary_key
				+ " = ?";
		PreparedStatement stmt = conn.prepareStatement(query);
		try {
			stmt.setString(1, key);
			ResultSet rs = stmt.executeQuery();
			// A missing key yields null rather than an empty map.
			if (!rs.next()) {
				return null;
			} else
				return getMapFromResultSet(rs);
		} finally {
			stmt.close();
		}
	}

	/**
	 * add an entry into the table with key value pairs
	 * 
	 * @param values
	 * @return
	 * @throws SQLException
	 */
	protected String addEntry(Map values) throws SQLException {


		// Built in one pass over the map, so the column list and the bound values stay in the same
		// iteration order.
		String columns = "";
		String column_count = "";

		ArrayList column_values = new ArrayList();
		String insert = "insert into " + table_name;

		Set set = values.entrySet();
		Iterator iter = set.iterator();

		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			columns = columns + (String) entry.getKey() + ",";
			column_count = column_count + "?,";
			column_values.add((String) entry.getValue());
		}
		// remove the last ,
		columns = columns.substring(0, columns.length() - 1);
		column_count = column_count.substring(0, column_count.length() - 1);
		insert = insert + " (" + columns + " ) values (" + column_count
				+ " )";

		PreparedStatement stmt = conn.prepareStatement(insert);
		try {
			// bind the column values to the stmt
			for (int index = 0; index < values.size(); index++) {
				stmt.setString(index + 1, (String) column_values
						.get(index));
			}
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
		// last_insert_id() is tracked per connection, so this must run on the same connection
		// right after the insert.
		Statement st = conn.createStatement();
		try {
			ResultSet rs = st.executeQuery("select last_insert_id() from "
					+ table_name + " limit 1");
			String new_id = null;
			// Takes the last row read; on an empty table this returns null.
			while (rs.next()) {
				new_id = rs.getString(1);
			}
			return new_id;
		} finally {
			st.close();
		}
	}

	/**
	 * Returns the database server's date, not the JVM's, and "" if no row comes back.
	 */
	public String getCurDate() throws SQLException {
		Statement st = conn.createStatement();
		try {
			ResultSet rs = st.executeQuery(" select curdate() ");
			if (!rs.next()) {
				return "";
			} else {
				return rs.getString(1);
			}
		} finally {
			st.close();
		}

	}

	/**
	 * get the singleton attribute of the primary key.
	 * 
	 * @param key
	 * @param attribute
	 * @return
	 */
	public String getAttribute(String key, String attribute)
			throws SQLException {
		// attribute is spliced in as a column name; only key is bound. A missing key yields null,
		// and so does a column that is SQL NULL.
		String query = "select " + attribute + " from " + table_name
				+ " where " + primary_key + " = ? ";

		PreparedStatement stmt = conn.prepareStatement(query);
		try {
			stmt.setString(1, key);
			ResultSet rs = stmt.executeQuery();
			if (!rs.next()) {
				return null;
			} else
				return rs.getString(1);
		} finally {
			stmt.close();
		}
	}

	/**
	 * get the attribute of the primary key as a date.
	 * 
	 * @param key
	 * @param attribute
	 * @return date type of the field
	 * @throws SQLException
	 */
	public Date getDateAttribute(String key, String attribute)
			throws SQLException {
		// These checks run only when assertions are enabled with -ea.
		assert (key != null);
		assert (attribute != null);
		String query = "select " + attribute + " from " + table_name
				+ " where " + primary_key + " = ? ";

		PreparedStatement stmt = conn.prepareStatement(query);
		try {
			stmt.setString(1, key);
			ResultSet rs = stmt.executeQuery();
			if (!rs.next()) {
				return null;
			} else
				return rs.getDate(1);
		} finally {
			stmt.close();
		}
	}

	/**
	 * lookup and return the primary key id if the column_value is found in the
	 * column_name of the table.
	 * 
	 * @param column_name
	 * @param column_value
	 * @return
	 */
	public String lookup(String column_name, String column_value) {
		// Only rows with is_obsolete = 'n' match, so rows whose flag is null are skipped here,
		// unlike in getAllNonObsoleteIds. A miss returns "" rather than null.
		try {
			String query = "select " + primary_key + " from " + table_name
					+ "  where " + column_name + "=?"
					+ "  and is_obsolete = 'n' limit 1 ";
			LogFactory.getLogger(this.getClass()).debug("query " + query);
			PreparedStatement stmt = conn.prepareStatement(query);
			try {
				stmt.setString(1, column_value);
				ResultSet rs = stmt.executeQuery();
				if (!rs.next()) {
					return "";
				} else
					return rs.getString(1);
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			LogFactory.getLogger(this.getClass()).warn("SQL error in lookup" + e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * return true if the entry has is_obsolete = 'y'; return false otherwise
	 * 
	 * @param primary_key
	 * @return
	 */
	public boolean isObsolete(String primary_key) {
		try {
			// A missing row or a null flag both give false, because getAttribute returns null and
			// the compare is case-insensitive.
			return "y".equalsIgnoreCase(getAttribute(primary_key,
					"is_obsolete"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * sets the value to the attribute column of this primary_key id of the table
	 * 
	 * @param key
	 * @param attribute
	 * @param value
	 * @throws SQLException
	 */
	protected void setAttribute(String key, String attribute, String value)
			throws SQLException {
		// With no matching row the update silently changes nothing.
		String query = "update " + table_name + " set " + attribute + " = ? "
				+ " where " + primary_key + " = ?";
		PreparedStatement stmt = conn.prepareStatement(query);
		try {
			stmt.setString(1, value);
			stmt.setString(2, key);
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	/**
	 * set date_updated to present, in date attribute_type
	 * 
	 * @param key
	 *            - the primary key of the entry you want to touch (usually id)
	 * @param updating_date_column
	 *            - the column name for date_updated of the table
	 */
	protected void touch(String key, String updating_date_column)
			throws SQLException {
		// Stores curdate(), so the column gets date precision only.
		String query = "update " + table_name + " set " + updating_date_column
				+ "  = curdate() " + " where " + primary_key + " = ? ";
		PreparedStatement stmt = conn.prepareStatement(query);
		try {
			stmt.setString(1, key);
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	/**
	 * touch(key, "date_updated");
	 * 
	 * @param key
	 * @throws SQLException
	 */
	protected void touch(String key) throws SQLException {
		touch(key, "date_updated");
	}

	/**
	 * Sets the attribute and sets the date column to curdate() at the same
	 * time.
	 * 
	 * @param key
	 * @param attribute
	 * @param value
	 * @param date_column
	 * @throws SQLException
	 */
	protected void setAttributeAndDate(String key, String attribute,
			String value, String date_column) throws SQLException {
		// One statement, so the value and the date change together.
		String query = "update " + table_name + " set " + attribute + " = ? "
				+ " , " + date_column + " = curdate() "
				+ " where " + primary_key + " = ?";
		PreparedStatement stmt = conn.prepareStatement(query);
		try {
			stmt.setString(1, value);
			stmt.setString(2, key);
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	/**
	 * get the last inserted id, using last_insert_id().
	 * 
	 * @return
	 * @throws SQLException
	 */
	protected String getLastInsertId() throws SQLException {
		// Returns null when the table is empty, because the query selects FROM the table.
		String query = "select last_insert_id() from " + table_name
				+ " limit 1";
		Statement stmt = conn.createStatement();
		try {
			ResultSet rs = stmt.executeQuery(query);
			if (!rs.next()) {
				return null;
			} else
				return rs.getString(1);
		} finally {
			stmt.close();
		}
	}

	/**
	 * Keys are the metadata column names; with duplicate names in a join, the later column
	 * overwrites the earlier one. Every value is read as a string.
	 */
	protected Map getMapFromResultSet(ResultSet rs) throws SQLException {
		Map m = new HashMap();
		ResultSetMetaData md = rs.getMetaData();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			m.put(md.getColumnName(i), rs.getString(i));
		}
		return m;
	}

	/**
	 * Reads only the first column of every row; an empty result gives an empty list.
	 */
	protected List getColumnListFromResultSet(ResultSet rs)
			throws SQLException {
		List l = new ArrayList();
		while (rs.next()) {
			l.add(rs.getString(1));
		}
		return l;
	}

	/**
	 * this update the field is_obsolete of the entry of this particular table to
	 * "y", update date_updated and updated_by
	 * 
	 * @param primary_id
	 * @param user_id
	 * @throws SQLException
	 */
	protected void obsoleteThisEntry(String primary_id, String user_id)
			throws SQLException {
		// Three separate updates with no transaction here; a failure partway leaves the row partly
		// updated.
		setAttribute(primary_id, "is_obsolete", "y");
		setAttribute(primary_id, "updated_by", user_id);
		touch(primary_id);
	}

	/**
	 * updates the field info. Like edit that field except with more checks to
	 * detect if there are any changes. this is not for obsoleting this entry
	 * 
	 * @param primary_id
	 * @param column_name
	 * @param new_value
	 * @param user_id
	 * @throws SQLException
	 */
	public void updateThisField(String primary_id, String column_name,
			String new_value, String user_id) throws SQLException {

		String old_value = getAttribute(primary_id, column_name);

		// Empty and null are treated alike, and both sides are trimmed, so "a " versus "a" or ""
		// versus null does not count as a change.
		if (StringUtils.isEmpty(old_value))
			old_value = null;
		if (StringUtils.isEmpty(new_value))
			new_value = null;
		if (old_value != null)
			old_value = old_value.trim();
		if (new_value != null)
			new_value = new_value.trim();

		if (isChanged(old_value, new_value)) {
			// Written before the value itself; the two updates are separate statements.
			setAttribute(primary_id, "updated_by", user_id);
			setAttributeAndDate(primary_id, column_name, new_value,
					"date_updated");
		}

	}

	private boolean isChanged(String oldValue, String newValue) {
		return StringUtils.isDifferent(oldValue, newValue);
	}

	/*
	 * Return true if the entry is obsolete and has no replaced_by.
	 * Throws exception if there is a replaced_by or the entry is not obsolete.
	 */
	public boolean canBeRevived(String primary_id) throws SQLException {

		// An entry that is obsolete and has no replaced_by returns true; every other case throws,
		// so false is never returned.
		String obsoleteStatus = getAttribute(primary_id, "is_obsolete");
		String replaced_by = getAttribute(primary_id, "replaced_by");
		boolean has_no_replaced = false;
		boolean is_obsolete = false;
		if (!StringUtils.isEmpty(obsoleteStatus)
				&& obsoleteStatus.equalsIgnoreCase("y")) {
			is_obsolete = true;
		}
		if (StringUtils.isEmpty(replaced_by)) {
			has_no_replaced = true;
		}
		if (!has_no_replaced)
			throw new DatabaseConstraintException(
					"Can't revive an entry from " + table_name
							+ " which has replaced_by field");
		if (!is_obsolete)
			throw new DatabaseConstraintException("The entry " + table_name
					+ " is alive");
		return (is_obsolete && has_no_replaced);
	}

}
