/*
 * Brings one term in pub_term back from the obsolete state. A caller calls setConnection, then
 * sets the term id and the updating user. initialize then checks that the connection exists, that
 * both ids are valid in their tables and that the term has no replaced_by value. execute runs a
 * single update that sets is_obsolete to 'n', nulls replaced_by and records the user. execute does
 * not run these checks itself, so initialize has to be called first.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import pub.db.DatabaseConstraintException;
import pub.db.PubConnection;
import pub.db.TermTable;
import pub.db.UserTable;
import pub.utils.StringUtils;

public class UnobsoleteTerm {

  /**
   * Both ids start at 0 and reach the table checks as decimal strings, so 42 is passed as "42".
   */
  private int term_id;
  private int updated_by;

  private PubConnection conn = null;
  private TermTable termdb = null;
  /**
   * Built together with termdb in setConnection; the validity checks cannot run before that call.
   */
  private UserTable userdb;


  public UnobsoleteTerm() {
    this.term_id = 0;
    this.updated_by = 0;
  }

  public void setConnection(PubConnection conn) {
    this.conn = conn;
    this.termdb = new TermTable(this.conn);
    this.userdb = new UserTable(this.conn);
  }

  public void setTermId(int obsoleted_term_id) {
    this.term_id = obsoleted_term_id;
  }

  /**
   * The parse rejects non-numeric text without touching the database. With the ""+int argument
   * from checkParameters it always succeeds, so the result comes from termdb.isValidId.
   */
  private boolean isTermId(String id) {
    try {
      Integer.parseInt(id);
    }
    catch (NumberFormatException e) {
      return false;
    }
    return termdb.isValidId(id);
  }

  public void setUpdatedBy(int updated_by) {
    this.updated_by = updated_by;
  }

  public void initialize() {
    checkParameters();
  }

  private void checkParameters() {
    // This check comes first because the later checks call termdb and userdb, which stay null
    // until setConnection has run.
    if (this.conn == null) {
      throw new IllegalStateException("'conn' sql connection has not been initialized yet.");
    }
    if (! isTermId(""+this.term_id)) {
      throw new IllegalStateException("The obsoleted_term_id is not a valid term id.");
    }
    if (! isGoodUserId(""+this.updated_by)) {
      throw new IllegalStateException("The user id "+this.updated_by+" is not a valid user id.");
    }
    // A term that still names a replacement is refused with DatabaseConstraintException. An
    // SQLException while reading the attribute is rethrown unchecked.
    String replaced_by=null;
    try {
      replaced_by = this.termdb.getAttribute(""+this.term_id, "replaced_by");
    }  catch (SQLException sqe) {
      throw new RuntimeException(sqe);
    }
    if (!StringUtils.isEmpty(replaced_by)) {
      throw new DatabaseConstraintException("Can't revive Term which has replaced_by field");
    }
  }

  private boolean isGoodUserId(String updated_by) {
    return this.userdb.isValidId(updated_by);
  }



  /****
   * Revives the given pub_term: clears its obsolete flag and its
   * replaced_by reference, and records who updated it.
   */
  public void execute() {
    try {
      String query =
          "update pub_term set " +
          " is_obsolete='n', " +
          "replaced_by = null, "+
          "updated_by = ? "+
          "where id = ?";
      PreparedStatement stmt = conn.prepareStatement(query);

      // The finally block closes the statement even if executeUpdate throws. An id that matches no
      // row updates nothing and raises no error.
      try {
        stmt.setInt(1, this.updated_by);
        stmt.setInt(2, this.term_id);
        stmt.executeUpdate();
      }
      finally {
        stmt.close();
      }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }




}
