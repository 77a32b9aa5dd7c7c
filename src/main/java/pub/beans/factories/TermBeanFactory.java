/*
 * Builds term beans from pub_term. A key is first read as a numeric term id and then, if that
 * finds nothing, as a go_external_id. Missing terms come back as NullTermBean rather than null. An
 * iterator snapshots every term id up front and then resolves each id lazily through getBean on
 * the same connection. The connection must stay open while the iterator is in use.
 */
package pub.beans.factories;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import pub.beans.BeanMakerI;
import pub.beans.NullTermBean;
import pub.beans.PubBeanI;
import pub.beans.TermBean;
import pub.beans.TermBeanImpl;
import pub.db.PubConnection;
import pub.db.RollbackException;
import pub.utils.LogFactory;
import pub.utils.MapUtils;

/**
 * A Class for creating TermBean objects from database queries
 */

public class TermBeanFactory implements BeanMakerI {

  /**
   * The two lookups run in this order so numeric ids hit the primary key first. For example,
   * "1234" finds term id 1234, while a non-numeric key is parsed to 0 by parseTermId and normally
   * falls through to the external-id lookup.
   */
  public PubBeanI getBean(PubConnection conn, String id) {
    TermBean termBean = fromTermId(conn, id);
    if (termBean.isNull()) {
      termBean = fromGoExternalId(conn, id);
    }
    return termBean;
  }

  public Iterator getAllBeans(PubConnection conn) {
    return new TermBeanIterator(this, conn);
  }

  public Class getBeanClass() {
    return TermBean.class;
  }

  /**
   * A non-numeric string yields 0 instead of throwing, which lets fromTermId still run a harmless
   * query.
   */
  private int parseTermId(String term_id) {
    try {
      return Integer.parseInt(term_id);
    }
    catch (NumberFormatException e) {
      return 0;
    }
  }

  private TermBean fromTermId(PubConnection conn, String id) {
    String query = "SELECT * FROM pub_term where id=?";
    try {
      PreparedStatement statement = conn.prepareStatement(query);
      try {
        statement.setInt(1, parseTermId(id));
        ResultSet rs = statement.executeQuery();
        if (rs.next()) {
          Map map = MapUtils.fetchRow(rs);
          return new TermBeanImpl(map, conn);
        }
        else {
          return new NullTermBean();
        }
      }
      finally {
        statement.close();
      }
    }
    catch (SQLException e) {
      // The error is logged before being rethrown as a RollbackException, so the caller's
      // transaction handling sees the failure.
      LogFactory.getLogger(this.getClass()).warn(""+e);
      throw new RollbackException(e);
    }
  }

  private TermBean fromGoExternalId(PubConnection conn, String id) {
    try {
      PreparedStatement stmt = conn.prepareStatement("select * from pub_term where go_external_id = ?");
      try {
        stmt.setString(1, id);
        ResultSet rs = stmt.executeQuery();
        if (rs.next()) {
          Map map = MapUtils.fetchRow(rs);
          return new TermBeanImpl(map, conn);
        }
        else {
          return new NullTermBean();
        }
      }
      finally {
        stmt.close();
      }
    }
    catch (SQLException e) {
      throw new RollbackException(e);
    }
  }

  /**
   * Holds the complete id list in memory, so rows added after construction are not visited. Each
   * next() issues new queries, up to two per id.
   */
  static class TermBeanIterator implements Iterator {

    public TermBeanIterator(TermBeanFactory factory, PubConnection conn) {
      this.factory = factory;
      this.conn = conn;
      initializeResultSet();
      pollResultSetForMore();
    }

    /**
     * The ids are copied into a list so the statement and result set can be closed at once. Later
     * getBean calls reuse the same connection.
     */
    private void initializeResultSet() {
      try {
        PreparedStatement stmt = conn.prepareStatement("select pub_term.id from pub_term");
        try {
          List ids = new ArrayList();
          ResultSet rs = stmt.executeQuery();
          while (rs.next()) {
            ids.add(rs.getString(1));
          }
          idsIterator = ids.iterator();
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
     * Caches whether another id remains, so hasNext is a plain field read and next() can reject
     * exhaustion before touching the database.
     */
    private void pollResultSetForMore() {
      if (idsIterator.hasNext()) {
        hasNext = true;
      }
      else {
        hasNext = false;
      }
    }

    public boolean hasNext() {
      return hasNext;
    }

    public Object next() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      // The id goes through getBean, so an id without a row would come back as a NullTermBean
      // rather than failing.
      TermBean termBean = (TermBean) factory.getBean(conn, (String) (idsIterator.next()));
      pollResultSetForMore();
      return termBean;
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }

    private TermBeanFactory factory;
    private PubConnection conn;
    private boolean hasNext;
    private Object next;
    private Iterator idsIterator;
  }
}
