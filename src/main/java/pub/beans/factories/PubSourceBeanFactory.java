/*
 * Looks up one pub_source row by id and wraps it, with the connection, in a PubSourceBean. When
 * the id has no row, it gives a NullPubSourceBean instead.
 */
package pub.beans.factories;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.beans.BeanMakerI;
import pub.beans.PubBeanI;
import pub.beans.PubSourceBean;
import pub.db.PubConnection;
import pub.utils.MapUtils;

/**
 * Makes PubSourceBeans (journals and other publication sources) from pub_source ids.
 */
public class PubSourceBeanFactory implements BeanMakerI {

  public Class getBeanClass() {
    return PubSourceBean.class;
  }

  public PubBeanI getBean(PubConnection conn, String source_id) {
    try {
      PreparedStatement stmt = conn.prepareStatement("select * from pub_source where id = ?");
      try {
        stmt.setString(1, source_id);
        ResultSet rs = stmt.executeQuery();
        if (rs.next()) {
          // The bean gets the whole row and the connection.
          return new PubSourceBean(MapUtils.fetchRow(rs), conn);
        }
        // A missing id gives a null bean, never null.
        return new NullPubSourceBean();
      }
      finally {
        stmt.close();
      }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The source of an id with no row: no columns, not obsolete.
   */
  public static class NullPubSourceBean extends PubSourceBean {
    public boolean isNull() {
      // Lets callers tell a missing source apart from a real one.
      return true;
    }

    public String getIs_obsolete() {
      // Fixed at "n", so a missing source reads as not obsolete rather than null.
      return "n";
    }
  }
}
