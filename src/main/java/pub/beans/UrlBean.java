/*
 * The instance built with no arguments serves only as the maker: getBean queries pub_url by id and
 * wraps the row in a new UrlBean. store does nothing.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.MapUtils;

/**
 * One pub_url row: a url and its name. The instance made with no row is the maker.
 */
public class UrlBean implements BeanMakerI, PubBeanI {

    /**
     * Empty for the maker instance, so its getters return null and its accession reads "URL:null".
     */
    private Map attributes = new HashMap();

    public UrlBean() {}

    public UrlBean(Map attributes) {
        this.attributes.putAll(attributes);
    }

    public Class getBeanClass() {
        return UrlBean.class;
    }

    public PubBeanI getBean(PubConnection conn, String id) {
        try {
            PreparedStatement stmt = conn.prepareStatement("select * from pub_url where id = ?");
            try {
                stmt.setString(1, id);
                ResultSet rs = stmt.executeQuery();
                // A missing id gives a NullUrlBean, never null.
                if (!rs.next()) return new NullUrlBean();
                // The row is copied out before the finally block closes the statement.
                return new UrlBean(MapUtils.fetchRow(rs));
            }
            finally {
                stmt.close();
            }
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public String getId() { return (String) attributes.get("id"); }
    public String getUrl() { return (String) attributes.get("url"); }
    public String getName() { return (String) attributes.get("name"); }
    public String getPubAccession() { return "URL:" + getId(); }
    public boolean isNull() { return false; }
    public void store(PubConnection conn) {}
}
