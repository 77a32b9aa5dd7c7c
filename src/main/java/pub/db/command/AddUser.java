/*
 * Creates a pub_user row after confirming no user has the same name, storing the password as the
 * hash from StringUtils.computePasswordHash and each permission flag as "y" or "n". Both a
 * duplicate name and an SQL failure surface as RollbackException.
 */
package pub.db.command;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import pub.db.PubConnection;
import pub.db.RollbackException;
import pub.db.UserTable;
import pub.utils.StringUtils;

public class AddUser {
  private PubConnection conn;
  private String name;
  private String passwd;
  private boolean canLogin;
  private boolean isEditor;
  private boolean canAccessPdfs;

  public AddUser(PubConnection conn) {
    this.conn = conn;
  }

  public void setName(String name) { this.name = name; }
  public void setPassword(String passwd) {
    this.passwd = passwd;
  }
  public void setCanLogin(boolean canLogin) { this.canLogin = canLogin; }
  public void setIsEditor(boolean isEditor) { this.isEditor = isEditor; }
  public void setCanAccessPdfs(boolean canAccessPdfs) { 
    this.canAccessPdfs = canAccessPdfs; 
  }

  /**
   * The check is inverted: a RollbackException from lookup means the name is free, while a
   * successful lookup means it is taken and raises RollbackException("duplicate user").
   */
  private void checkNoDuplicateName() {
    UserTable userTable = new UserTable(conn);
    try {
      userTable.lookup(name);
    } catch (RollbackException e) {
      return;
    }
    throw new RollbackException("duplicate user");
  }

  public void execute() {
    try {
      // The check runs before the insert, so a duplicate aborts without writing.
      checkNoDuplicateName();
      PreparedStatement stmt = conn.prepareStatement
        ("insert into pub_user (name, passwd, can_login, is_editor, can_access_pdfs) "+
         "values (?, ?, ?, ?, ?)");
      try {
        stmt.setString(1, name);
        stmt.setString(2, StringUtils.computePasswordHash(passwd));
        stmt.setString(3, canLogin ? "y" : "n");
        stmt.setString(4, isEditor ? "y" : "n");
        stmt.setString(5, canAccessPdfs ? "y" : "n");

        stmt.executeUpdate();
      } finally {
        stmt.close();
      }
    } catch (SQLException e) {
      throw new RollbackException(e);
    }
  }
}
