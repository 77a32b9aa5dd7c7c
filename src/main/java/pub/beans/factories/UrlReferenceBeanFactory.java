/*
 * Loads a URL reference by joining pub_urlreference with the pub_reference row that points back to
 * it. That row is identified by table_name 'pub_urlreference' and a matching table_id. It returns
 * either a live bean that holds the ids and the connection, or an empty null-object bean. The
 * linked URL itself is not loaded here; it is fetched through BeanFactory on demand.
 */
package pub.beans.factories;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pub.beans.BeanFactory;
import pub.beans.BeanMakerI;
import pub.beans.NullUrlBean;
import pub.beans.PubBeanI;
import pub.beans.UrlBean;
import pub.beans.UrlReferenceBean;
import pub.db.PubConnection;

/**
 * A Class for creating UrlReference objects from database queries
 */
public class UrlReferenceBeanFactory implements BeanMakerI {

  public Class getBeanClass() {
    return UrlReferenceBean.class;
  }

  public PubBeanI getBean(PubConnection conn, String key) {
    try {
      // The join requires a matching pub_reference row. A url reference without one is reported as
      // absent, just like an unknown id.
      PreparedStatement stmt = conn.prepareStatement("select pub_urlreference.id as pub_url_ref_id "
                                                     + ",        pub_urlreference.url_id"
                                                     + ",        pub_reference.id as pub_reference_id"
                                                     + " from pub_urlreference, pub_reference"
                                                     + " where pub_urlreference.id = ? "
                                                     + " and pub_urlreference.id = pub_reference.table_id "
                                                     + " and pub_reference.table_name = 'pub_urlreference'");
      try {
        stmt.setString(1, key);
        ResultSet rs = stmt.executeQuery();
        if (rs.next()) {
          return new UrlReferenceBeanImpl(conn, rs.getString("pub_url_ref_id"), rs.getString("url_id"), rs.getString("pub_reference_id"));
        }
        else {
          return new NullUrlReferenceBeanImpl();
        }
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
   * Stores only ids plus the connection. Any URL data is read later, so the connection must still
   * be usable when getUrlBean or getName is called.
   */
  public static class UrlReferenceBeanImpl implements UrlReferenceBean, PubBeanI {
    public UrlReferenceBeanImpl(PubConnection conn, String id, String urlId, String pubReferenceId) {
      this.conn = conn;
      this.id = id;
      this.urlId = urlId;
      this.pubReferenceId = pubReferenceId;
    }

    public boolean isNull() {
      return false;
    }

    /**
     * Builds the accession from the url reference id. For example, id 42 gives "URLREFERENCE:42".
     */
    public String getPubAccession() {
      return ("URLREFERENCE:" + id);
    }

    public String getPubReferenceId() {
      return pubReferenceId;
    }

    /**
     * Looks the URL up again on every call; nothing is cached.
     */
    public UrlBean getUrlBean() {
      return BeanFactory.getUrlBean(conn, urlId);
    }
    
    /**
     * Each call runs a fresh URL lookup through getUrlBean.
     */
    public String getName() {
        return getUrlBean().getName();
    }

    /**
     * Intentionally empty, so these beans are read-only through this interface.
     */
    public void store(PubConnection pub) {
    }

    private String id;
    private String urlId;
    private String pubReferenceId;
    private PubConnection conn;
  }

  /**
   * Returns empty strings and a NullUrlBean, so callers can chain calls without null checks.
   */
  public static class NullUrlReferenceBeanImpl implements UrlReferenceBean, PubBeanI {
    public boolean isNull() {
      return true;
    }

    public String getPubAccession() {
      return "";
    }

    public String getPubReferenceId() {
            return "";
    }
    
    public String getName() {
        return "";
    }

    public UrlBean getUrlBean() {
      return new NullUrlBean();
    }

    public void store(PubConnection pub) {
    }

  }
}
