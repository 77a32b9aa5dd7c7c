/*
 * Looks up one row of pub_sequence by its id and turns it into a sequence bean that also holds the
 * connection. When no row matches, it returns a null-object bean instead of null.
 */
package pub.beans.factories;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import pub.beans.BeanMakerI;
import pub.beans.NullSequenceBean;
import pub.beans.PubBeanI;
import pub.beans.SequenceBean;
import pub.beans.SequenceBeanImpl;
import pub.db.PubConnection;
import pub.utils.MapUtils;

/**
 * A Class for creating SequenceBean objects from database queries
 */

public class SequenceBeanFactory implements BeanMakerI {

  public Class getBeanClass() {
    return SequenceBean.class;
  }

  public PubBeanI getBean(PubConnection conn, String sequence_id) {
    try {
      String query = " SELECT * FROM pub_sequence where id= ? ";
      PreparedStatement statement = conn.prepareStatement(query);

      try {
        statement.setString(1, sequence_id);
        ResultSet rs = statement.executeQuery();

        // The id is the primary key, so only the first row is read and any further rows are
        // ignored.
        if (rs.next()) {
          Map map = MapUtils.fetchRow(rs);
          return new SequenceBeanImpl(map, conn);
        }
        return new NullSequenceBean();
      }
      finally {
        statement.close();
      }
    }
    catch (SQLException e) {
      // SQLException is checked, so it is wrapped unchecked to fit the getBean signature.
      throw new RuntimeException(e);
    }
  }
}
