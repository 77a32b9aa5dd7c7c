/*
 * Writes one pub_updatehistory row that records a change to a pub object, optionally naming an
 * affected pub object, with the date taken from CURDATE(). The caller fills the values through
 * setters and calls execute once per history entry.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import pub.db.PubConnection;

public class AddUpdateHistory {
  /**
   * Values intended for setType.
   */
  public static final String OBSOLETE_TYPE = "obsolete";
  public static final String INSERT_TYPE = "insert";
  public static final String REPLACED_TYPE = "replaced_by";
  public static final String REVIVED_TYPE = "revive";
  private PubConnection conn;
  private String tableName;
  private String tableId;
  private String affectedTableName;
  private String affectedTableId;
  private String type;
  private String comment;
  private String previousData;
  private String updatedBy;
  private String pubObjectId;
  private String affectedPubObjectId;

  public AddUpdateHistory(PubConnection conn) {
    this.conn = conn;
  }

  public void setPubObjectId(String id) { pubObjectId = id; }
  public void setAffectedPubObjectId(String id) {
    affectedPubObjectId = id;
  }
  public void setType(String type) { this.type = type; }
  public void setComment(String comment) { this.comment = comment; }
  public void setPreviousData(String previousData) {
    this.previousData = previousData;
  }
  public void setUpdatedBy(String updatedBy) {
    this.updatedBy = updatedBy;
  }

  /**
   * Binds the six set values in column order; SQL errors are wrapped in RuntimeException, and the
   * statement is closed on both paths.
   */
  public void execute() {
    try {
      PreparedStatement stmt = conn.prepareStatement
        ("insert into pub_updatehistory ("+
         "    pub_object_id, " + 
         "    affected_pub_object_id, " + 
         "    type,"+
         "    comment,"+
         "    previous_data,"+
         "    date_updated, updated_by) values "+
         "    (?, ?, ?, ?, ?, CURDATE(), ?)");
      try {
        stmt.setString(1, pubObjectId);
        stmt.setString(2, affectedPubObjectId);
        stmt.setString(3, type);
        stmt.setString(4, comment);
        stmt.setString(5, previousData);
        stmt.setString(6, updatedBy);

        stmt.executeUpdate();
      } finally {
        stmt.close();
      }
    } catch (SQLException e)  {
      throw new RuntimeException(e);
    }
  }
}
