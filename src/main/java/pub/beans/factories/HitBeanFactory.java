package pub.beans.factories;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import pub.beans.BeanMakerI;
import pub.beans.HitBean;
import pub.beans.HitBeanImpl;
import pub.beans.PubBeanI;
import pub.beans.StorableHitBeanImpl;
import pub.db.PubConnection;
import pub.utils.MapUtils;

/**
 * Makes storable HitBeans from pub_hit ids; the hit's id is read as hit_id.
 */
public class HitBeanFactory implements BeanMakerI {

  public Class getBeanClass() {
    return HitBean.class;
  }

  public PubBeanI getBean(PubConnection conn, String hit_id) {
    try {
      PreparedStatement stmt = conn.prepareStatement(
        "select pub_hit.*, pub_hit.id as hit_id from pub_hit where pub_hit.id = ?");
      try {
        stmt.setString(1, hit_id);
        ResultSet rs = stmt.executeQuery();
        if (rs.next()) {
          // Storable, so setter changes can be written back with store().
          return new StorableHitBeanImpl(MapUtils.fetchRow(rs), conn);
        }
        // A missing id gives a null bean over conn, never null.
        return new NullHitBean(conn);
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
   * The hit of an id with no row: no columns, so its term and article are null beans.
   */
  public static class NullHitBean extends HitBeanImpl {
    public NullHitBean(PubConnection conn) {
      // An empty map: every column reads as missing.
      super(new HashMap(), conn);
    }

    public boolean isNull() {
      return true;
    }
  }
}
