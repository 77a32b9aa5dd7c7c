/*
 * Looks up one pub_locus row by id and wraps it in a LocusBeanImpl that holds the connection, or
 * gives a NullLocusBean when the id has no row.
 */
package pub.beans.factories;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.beans.BeanMakerI;
import pub.beans.LocusBean;
import pub.beans.LocusBeanImpl;
import pub.beans.NullLocusBean;
import pub.beans.PubBeanI;
import pub.db.PubConnection;
import pub.utils.MapUtils;

/**
 * Makes LocusBeans from pub_locus ids.
 */
public class LocusBeanFactory implements BeanMakerI {

  public Class getBeanClass() {
    return LocusBean.class;
  }

  public PubBeanI getBean(PubConnection conn, String locus_id) {
    try {
      // select * hands every column to the bean.
      PreparedStatement stmt = conn.prepareStatement("select * from pub_locus where id = ?");
      try {
        stmt.setString(1, locus_id);
        ResultSet rs = stmt.executeQuery();
        if (rs.next()) {
          return new LocusBeanImpl(MapUtils.fetchRow(rs), conn);
        }
        // A missing id gives a null bean, never null.
        return new NullLocusBean();
      }
      finally {
        stmt.close();
      }
    }
    catch (SQLException e) {
      // Wrapped unchecked because getBean declares no SQLException.
      throw new RuntimeException(e);
    }
  }
}
