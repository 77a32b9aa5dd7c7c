/*
 * Loads pub_user rows into UserBean objects, either by id or name for general lookup or by name
 * plus password for login. The stored password column is overwritten with a placeholder before any
 * bean is built. Login matches the MySQL password() hash, an MD5 hex digest, or a pbkdf2-prefixed
 * row; the pbkdf2 case is verified in Java after the query.
 */
package pub.beans.factories;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import pub.beans.BeanMakerI;
import pub.beans.NullUserBean;
import pub.beans.PubBeanI;
import pub.beans.UserBean;
import pub.db.PubConnection;
import pub.utils.MapUtils;
import pub.utils.StringUtils;

/**
 * A Class for creating UserBean objects from database queries
 */

public class UserBeanFactory implements BeanMakerI {

  public PubBeanI getBean(PubConnection conn, String user_id) {
    try {
      // The returned statement already has its parameter bound, and closing it stays this method's
      // job.
      PreparedStatement statement = getPreparedStatement(user_id, conn);
      try {
        ResultSet rs = statement.executeQuery();
        if (rs.next()) {
          Map map = MapUtils.fetchRow(rs); 
          map.put("passwd", "** OBSCURED **");  /* Hide the stored password */
          // The id is read from the result set rather than from the map, whose passwd entry has
          // just been replaced.
          return new UserBean(Integer.parseInt(rs.getString("id")), map, conn); 
        }
        return new NullUserBean(conn);
      }
      finally {
        statement.close();
      }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  public UserBean getLoginBean(PubConnection conn, String name, String passwd) {
    String query = " SELECT * FROM pub_user "
                 + " WHERE name = ? "
                 + " and (passwd = password(?) or passwd = ? or passwd like binary 'pbkdf2$%') limit 1 ";
    try {
      PreparedStatement statement = conn.prepareStatement(query);

      try {
        statement.setString(1, name);
        statement.setString(2, passwd);
        statement.setString(3, StringUtils.computeMd5Hex(passwd));

        ResultSet rs = statement.executeQuery();

        if (rs.next()) {
          Map map = MapUtils.fetchRow(rs);     
          String stored = (String) map.get("passwd");
          // A salted hash (StringUtils.computePasswordHash) is checked here, the others by the query.
          if (stored.startsWith("pbkdf2$") && !StringUtils.verifyPasswordHash(passwd, stored)) {
            // A pbkdf2 row whose hash does not verify is treated exactly like no matching user.
            return new NullUserBean(conn);
          }
          map.put("passwd", "** OBSCURED **");  /* Hide the stored password */
          return new UserBean(Integer.parseInt("" + map.get("id")), map, conn);
        } 
        return new NullUserBean(conn);
      }
      finally {
        statement.close();
      }
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private PreparedStatement getPreparedStatement(String user_id, PubConnection conn) throws SQLException {
    // A key that looks like an integer, such as "17", is matched against id. Anything else, such
    // as "admin", is matched against name.
    if (StringUtils.looksLikeInt(user_id)) {
      String query = " SELECT * FROM pub_user "
                   + " WHERE id = ? "
                   + " limit 1 ";
      PreparedStatement statement = conn.prepareStatement(query);
      statement.setString(1, user_id);
      return statement;
    }
    else {
      String query = " SELECT * FROM pub_user "
                   + " WHERE name = ? "
                   + " limit 1 ";
      PreparedStatement statement = conn.prepareStatement(query);
      statement.setString(1, user_id);
      return statement;
    }
  }

  public Class getBeanClass() {
    return UserBean.class;
  }
}
