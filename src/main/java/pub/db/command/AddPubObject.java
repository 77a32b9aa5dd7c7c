/*
 * Registers a row of another table in pub_object and links it back. executeInsert checks that the
 * row id parses as an int, inserts a pub_object row recording table name and row id, then reads
 * the new key with last_insert_id() into pub_object_id. patchUpChildrenTableId, called afterwards,
 * sets the child table's pub_object_id column where the configured primary key equals the row id,
 * and does nothing if no id was obtained. Table name, row id and key name must be set first; the
 * table and key names are placed into the SQL text, not bound.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import pub.db.PubConnection;
import pub.utils.StringUtils;

public class AddPubObject {
    private String table_name;
    private String table_row_id;
    private String name;
    private String user_id;
    /**
     * Name of the child table's column that patchUpChildrenTableId compares with table_row_id.
     */
    private String primary_key_name; // Needed for update

    /**
     * Stays null until executeInsert succeeds and last_insert_id() returns a row, so
     * getPubObjectId is only meaningful afterwards.
     */
    private String pub_object_id;

    private PubConnection conn;

    public AddPubObject(PubConnection conn) {
        this.conn = conn;
    }

    public String getPubObjectId() {
        return pub_object_id;
    }

    public void setTableName(String s) {
        table_name = s;
    }

    public void setTableRowId(String s) {
        table_row_id = s;
    }

    public void setChildrenPrimaryKeyName(String s) {
        this.primary_key_name = s;
    }

    public void setObjectName(String s) {
        this.name = s;
    }

    public void setUserId(String s) {
        this.user_id = s;
    }

    /**
     * checkParameters throws its own RuntimeException for a non-numeric row id before anything is
     * written; SQL errors are wrapped unchecked.
     */
    public void executeInsert() {
        try {
            checkParameters();
            insertPubObject();
            setPubObjectId();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void patchUpChildrenTableId() throws SQLException {
        if (!StringUtils.isEmpty(pub_object_id)) {
            // For table "pub_locus" and key "id" this builds "update pub_locus set pub_object_id =
            // ? where id=?", bound to the new pub_object id and the child row id.
            String update = new StringBuffer().append("update ").append(table_name).append(" set pub_object_id = ? ")
                    .append("where ").append(primary_key_name).append("=?").toString();
            PreparedStatement stmt = conn.prepareStatement(update);

            try {
                stmt.setString(1, pub_object_id);
                stmt.setString(2, table_row_id);

                stmt.executeUpdate();
            } finally {
                stmt.close();
            }
        }
    }

    private void insertPubObject() throws SQLException {
        StringBuffer parameters = new StringBuffer(
                "insert into pub_object (table_name,table_id, entered_by,updated_by, date_entered, date_updated ");
        // Four fixed placeholders; a non-empty name adds a fifth column and ?, bound at index 5.
        StringBuffer questionMarks = new StringBuffer(" ) values (?,?,?,?,curdate(),curdate() ");

        // Optional fields
        if (!StringUtils.isEmpty(name)) {
            parameters.append(",name");
            questionMarks.append(",? ");
        }

        questionMarks.append(")");

        PreparedStatement stmt = conn.prepareStatement(parameters.append(questionMarks).toString());

        try {
            stmt.setString(1, table_name);
            stmt.setString(2, table_row_id);
            // A user id that does not look like a positive integer stores NULL in both entered_by
            // and updated_by instead of failing.
            if (StringUtils.looksLikePositiveInt(user_id)) {
                stmt.setInt(3, Integer.parseInt(user_id));
                stmt.setInt(4, Integer.parseInt(user_id));
            } else {
                stmt.setNull(3, Types.INTEGER);
                stmt.setNull(4, Types.INTEGER);
            }
            if (!StringUtils.isEmpty(name)) {
                stmt.setString(5, name);
            }

            stmt.executeUpdate();
        } finally {
            stmt.close();
        }

    }

    private void setPubObjectId() throws SQLException {
        // Must follow insertPubObject on the same connection so last_insert_id() refers to the
        // pub_object insert.
        PreparedStatement stmt = conn.prepareStatement("select last_insert_id() from pub_object limit 1");
        try {
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                pub_object_id = rs.getString(1);
            }
        } finally {
            stmt.close();
        }
    }

    /**
     * Only table_row_id is checked: a null or non-numeric value makes parseInt throw
     * NumberFormatException, reported as a RuntimeException naming the value.
     */
    private void checkParameters() {
        try {
            Integer.parseInt(table_row_id);
        } catch (NumberFormatException e) {
            throw new RuntimeException("the table_row_id:" + table_row_id
                    + "for adding to pub_object is not valid ");
        }
    }

}
