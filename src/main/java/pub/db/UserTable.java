package pub.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.utils.StringUtils;

/** A class for operation on the records of the user table
  */
public class UserTable extends GeneralDB {

  /** Create a UserTable that can operation through the
    * specified connection
    */
  public UserTable(PubConnection conn) {
    super(conn, "pub_user", "id");
  }

  /** return true iff user_id is the id of a user
    * @param user_id String containing the string which might be an id
    * in a user in the pub_user table
    */
  public boolean isValidId(String user_id) {
    try {
      // The limit does not cut the count, so the result is true only when exactly one row has this
      // id; zero or duplicates give false.
      String query = "select count(*) from pub_user  where id = ? limit 1";
      PreparedStatement stmt = conn.prepareStatement(query);
      try {
        stmt.setString(1, user_id);
        ResultSet rs;
        rs = stmt.executeQuery();
        // An aggregate query always returns exactly one row, so next() is not checked.
        rs.next();
        return rs.getInt(1) == 1;
      } finally {
        stmt.close();
      }
    } catch(SQLException e) {
      // SQL errors surface as RollbackException in every method of this class.
      throw new RollbackException(e);
    }
  }

  /** Return the id of the user named name. This method
    * should be used rather than an explicit join on the
    * pub_user table since the name column in the pub_user
    * table is the login name or is strongly related to the
    * login name and this name should be looked up only in this
    * one method.
    */
  public String lookup(String name) {
    try {
      PreparedStatement stmt = conn.prepareStatement("select id from pub_user where name=?");
      try {
        stmt.setString(1, name);
        ResultSet rs = stmt.executeQuery();
        if(!rs.next()) {
          // An unknown name throws rather than returning an empty string, unlike
          // UrlTable.lookupUrl.
          throw new RollbackException("No user '" + name + "' could be found");
        }
        return rs.getString(1);
      } finally {
        stmt.close();
      }
    } catch(SQLException e) {
      throw new RollbackException(e);
    }
  }

  /** Update the password for a user
    *
    * @param name The username to modify
    * @param passwd The new password 
    */
  public void setPassword(String name, String passwd) {
    try {
      PreparedStatement stmt = conn.prepareStatement("update pub_user set passwd=? where name=?");
      try {
        // Only the hash from StringUtils is stored. An unknown name matches no rows, and the
        // update silently changes nothing.
        stmt.setString(1, StringUtils.computePasswordHash(passwd));
        stmt.setString(2, name);
        stmt.executeUpdate();
      } finally {
        stmt.close();
      }
    } catch(SQLException e) {
      throw new RollbackException(e);
    }
  }

  /** disable the user with the given id
    */
  public void disableUser(int userId) {
    try {
      // Disabling also clears the password. enableUser sets only can_login, so the password stays
      // NULL until setPassword is called.
      PreparedStatement stmt = conn.prepareStatement("update pub_user set can_login='n', passwd=NULL  where id=? ");
      try {
        stmt.setInt(1, userId);
        stmt.executeUpdate();
      } finally {
        stmt.close();
      }
    } catch(SQLException e) {
      throw new RollbackException(e);
    }
  }

  /** enable the user with the given id
    */
  public void enableUser(int userId) {
    try {
      PreparedStatement stmt = conn.prepareStatement("update pub_user set can_login='y' where id=? ");
      try {
        stmt.setInt(1, userId);
        stmt.executeUpdate();
      } finally {
        stmt.close();
      }
    } catch(SQLException e) {
      throw new RollbackException(e);
    }
  }

}
