package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.db.PubConnection;
import pub.db.PubSourceAliasTable;
import pub.utils.StringUtils;

/**
 * Obsoletes a pub_source (a journal or other source of articles). When a replacement is given,
 * the source's aliases move to it, and its name becomes an alias of the replacement. Nothing
 * changes when the source is already obsolete, or when setObsolete(false) was called.
 */
public class ObsoletePubSource {
  private PubConnection conn = null;
  private boolean set_obsolete = true;
  private String pub_source_id = null;
  private String replaced_by = null;
  private String updated_by = null;

  public ObsoletePubSource() {
  }

  public void setConnection(PubConnection conn) {
    this.conn = conn;
  }

  public void setObsolete(boolean set_obsolete) {
    this.set_obsolete = set_obsolete;
  }

  public void setPubSourceId(String pub_source_id) {
    this.pub_source_id = pub_source_id;
  }

  public void setReplacedBy(String replaced_by) {
    this.replaced_by = replaced_by;
  }

  public void setUpdatedBy(String updated_by) {
    this.updated_by = updated_by;
  }

  /**
   * Throws UninitializedCommandException without a connection or an id, and wraps any SQLException
   * in a RuntimeException.
   */
  public void execute() {
    if (conn == null || StringUtils.isEmpty(pub_source_id)) {
      throw new UninitializedCommandException("connection and pub source id are required");
    }
    try {
      boolean old_obsolete_value = StringUtils.isTrue(getIsObsolete());
      // The update and the alias migration happen only on a change from not obsolete to obsolete,
      // so running this twice changes nothing the second time.
      if (set_obsolete && !old_obsolete_value) {
        update("update pub_source set is_obsolete='y', replaced_by = ?, updated_by = ?, "
               + " date_updated = curdate() where id = ?", replaced_by);
        // Aliases move only with a replacement; without one, the source keeps its own aliases.
        if (StringUtils.isNotEmpty(replaced_by)) {
          new PubSourceAliasTable(conn).migrateAliasesOfPubSource(pub_source_id, replaced_by, updated_by);
        }
      }
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  /** Runs a statement whose parameters are (value, updated_by, pub_source_id). */
  private void update(String query, String value) throws SQLException {
    PreparedStatement stmt = conn.prepareStatement(query);
    try {
      // An empty replaced_by is stored as NULL rather than as an empty string.
      stmt.setString(1, StringUtils.isEmpty(value) ? null : value);
      stmt.setString(2, updated_by);
      stmt.setString(3, pub_source_id);
      stmt.executeUpdate();
    } finally {
      stmt.close();
    }
  }

  private String getIsObsolete() throws SQLException {
    PreparedStatement stmt = conn.prepareStatement("select is_obsolete from pub_source where id = ?");
    try {
      stmt.setString(1, pub_source_id);
      ResultSet rs = stmt.executeQuery();
      // Null when no row has the id; only the first row is read.
      return rs.next() ? rs.getString(1) : null;
    } finally {
      stmt.close();
    }
  }
}
