/*
 * Checks the ids through TermTable and UserTable in initialize, which sets the flag that execute
 * requires. execute then rewrites the pub_term row and, only with a replacement, hands the term's
 * aliases to TermAliasTable and its comments to CommentTable. initialize checks the values the
 * fields hold at that moment, so the setters belong before it, while execute reads the fields
 * again when it runs.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import pub.beans.BeanFactory;
import pub.db.CommentTable;
import pub.db.PubConnection;
import pub.db.TermAliasTable;
import pub.db.TermTable;
import pub.db.UserTable;

/**
 * Marks a pub_term obsolete, optionally naming the term that replaces it; a replaced term's
 * aliases and comments move to the replacement. Call initialize, which validates the ids, before
 * execute. UnobsoleteTerm reverses an obsoletion without replacement.
 */
public class ObsoleteTerm {
  private PubConnection conn;
  private int term_id;
  private int replaced_by;   // 0: no replacement
  private int updated_by;
  /**
   * False until initialize gets through all its checks; execute throws
   * UninitializedCommandException while it is false.
   */
  private boolean initialized;

  public ObsoleteTerm(PubConnection conn) {
    this.conn = conn;
    initialized = false;
  }

  public void setTermId(int term_id) {
    this.term_id = term_id;
  }

  public void setReplacedById(int replaced_by) {
    this.replaced_by = replaced_by;
  }

  public void setUpdatedBy(int updated_by) {
    this.updated_by = updated_by;
  }

  /**
   * Throws IllegalStateException when an id names no row or a term would replace itself.
   */
  public void initialize() {
    TermTable termdb = new TermTable(conn);
    // The tables take ids as strings, so each int is turned into text, e.g. 42 into "42"; a term
    // id never set stays 0 and is looked up like any other.
    if (!termdb.isValidId("" + term_id)) {
      throw new IllegalStateException("The term id " + term_id + " is not a valid term id.");
    }
    if (replaced_by != 0) {
      // Checked before the lookup, so a term naming itself fails with this message even though its
      // id is valid.
      if (replaced_by == term_id) {
        throw new IllegalStateException("A term can't replace itself.");
      }
      if (!termdb.isValidId("" + replaced_by)) {
        throw new IllegalStateException("The replaced_by id " + replaced_by + " is not a valid term id.");
      }
    }
    if (!new UserTable(conn).isValidId("" + updated_by)) {
      throw new IllegalStateException("The user id " + updated_by + " is not a valid user id.");
    }
    initialized = true;
  }

  public void execute() {
    if (!initialized) {
      throw new UninitializedCommandException();
    }
    try {
      PreparedStatement stmt = conn.prepareStatement(
          "update pub_term set is_obsolete='y', replaced_by = ?, updated_by = ?, "
          + " date_updated = curdate() where id = ?");
      try {
        // The 0 that means no replacement is stored as SQL NULL, not as 0.
        if (replaced_by != 0) {
          stmt.setInt(1, replaced_by);
        } else {
          stmt.setNull(1, Types.INTEGER);
        }
        stmt.setInt(2, updated_by);
        stmt.setInt(3, term_id);
        stmt.executeUpdate();
      } finally {
        stmt.close();
      }
      if (replaced_by != 0) {
        new TermAliasTable(conn).migrateAliasesOfTerm("" + term_id, "" + replaced_by, "" + updated_by);
        // The comments move on behalf of the user bean loaded for updated_by, after the alias
        // migration has run.
        new CommentTable(conn).migrateComments("pub_term", "" + term_id, "pub_term", "" + replaced_by,
                                               BeanFactory.getUserBean(conn, "" + updated_by));
      }
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }
}
