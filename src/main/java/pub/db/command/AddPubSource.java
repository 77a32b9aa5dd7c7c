/*
 * Inserts one pub_source row from the values set on it and can then report that row's generated
 * key. Callers supply a connection through the constructor or setConnection, set the fields, call
 * execute, then getLastInsertId on the same connection. The seven text fields are bound as given,
 * so unset ones are stored as NULL. Both dates come from CURDATE(), and updatedBy fills entered_by
 * and updated_by.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import pub.db.PubConnection;
import pub.db.RollbackException;
import pub.utils.StringUtils;

public class AddPubSource {
    private String name;
    private String type;
    private String publisher;
    private String editors;
    private String issn;
    private String essn;
    private String isbn;
    private PubConnection conn;
    /**
     * Stored only if it looks like a positive integer; otherwise both user columns become NULL.
     */
    private String updatedBy;

    /**
     * Leaves conn null; setConnection must be called before execute or getLastInsertId, which both
     * use it.
     */
    public AddPubSource() {
        conn = null;
    }

    public AddPubSource(PubConnection conn) {
        this.conn = conn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setEditors(String editors) {
        this.editors = editors;
    }

    public void setIssn(String issn) {
        this.issn = issn;
    }

    public void setEssn(String essn) {
        this.essn = essn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setConnection(PubConnection conn) {
        this.conn = conn;
    }

    /**
     * Valid only right after execute on the same connection, as last_insert_id() reports that
     * connection's latest insert; without LIMIT the query returns one identical row per pub_source
     * row and only the first is read. An empty result or an SQL error becomes a RollbackException.
     */
    public String getLastInsertId() {
        try {
            PreparedStatement stmt = conn.prepareStatement("select last_insert_id() from pub_source");
            try {
                ResultSet rs = stmt.executeQuery();
                if (rs.next()) {
                    return rs.getString(1);
                }

                throw new RollbackException("No last insert id");
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            throw new RollbackException(e);
        }
    }

    /**
     * The statement is closed in finally whether or not executeUpdate succeeds; SQL errors surface
     * here as RuntimeException, not as RollbackException as in getLastInsertId.
     */
    public void execute() {
        try {
            PreparedStatement stmt = conn.prepareStatement("insert into pub_source "
                    + "(name, type, publisher, editors,  "
                    + " issn_number, essn_number, isbn_number,  "
                    + " date_entered, date_updated, entered_by, updated_by) " + "values "
                    + "(?, ?, ?, ?, ?, ?, ?, CURDATE(), CURDATE(), ?, ?)");
            try {
                stmt.setString(1, this.name);
                stmt.setString(2, this.type);
                stmt.setString(3, this.publisher);
                stmt.setString(4, this.editors);
                stmt.setString(5, this.issn);
                stmt.setString(6, this.essn);
                stmt.setString(7, this.isbn);
                if (StringUtils.looksLikePositiveInt(updatedBy)) {
                    stmt.setInt(8, Integer.parseInt(updatedBy));
                    stmt.setInt(9, Integer.parseInt(updatedBy));
                } else {
                    stmt.setNull(8, Types.INTEGER);
                    stmt.setNull(9, Types.INTEGER);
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
