/*
 * One pub_alias row, held as a map of column text with no connection. The instance made with no
 * arguments is the maker: getBean reads the row by id and wraps it, or returns another empty bean
 * when there is none. There is no null subclass; isNull is derived from whether the id column is
 * present. store does nothing.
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
 * One pub_alias row: another name of a row of some table (table_name, table_id). A bean made with
 * no row, the maker or the bean of an unknown id, is a null bean.
 */
public class PubAliasBean implements BeanMakerI, PubBeanI {

    /**
     * Filled by putAll, so the caller's map can change afterwards without affecting this bean.
     */
    private Map attributes = new HashMap();

    public PubAliasBean() {}

    public PubAliasBean(Map attributes) {
        this.attributes.putAll(attributes);
    }

    public Class getBeanClass() {
        return PubAliasBean.class;
    }

    public PubBeanI getBean(PubConnection conn, String id) {
        try {
            PreparedStatement stmt = conn.prepareStatement("select * from pub_alias where id = ?");
            try {
                stmt.setString(1, id);
                ResultSet rs = stmt.executeQuery();
                // The empty bean has no id, which is what makes its isNull return true.
                if (!rs.next()) return new PubAliasBean();
                return new PubAliasBean(MapUtils.fetchRow(rs));
            }
            finally {
                stmt.close();
            }
        }
        catch (SQLException e) {
            // Wrapped in an unchecked RuntimeException so the method needs no throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * True for the maker and for any row map that has no id entry.
     */
    public boolean isNull() { return getId() == null; }
    /**
     * For example, id "5" gives "PUBALIAS:5"; a null bean gives "PUBALIAS:null".
     */
    public String getPubAccession() { return "PUBALIAS:" + getId(); }
    public String getName() { return getAlias(); }
    public void store(PubConnection conn) {}

    public String getId() { return (String) attributes.get("id"); }
    public String getAlias() { return (String) attributes.get("alias"); }
    public String getOriginalAlias() { return (String) attributes.get("original_alias"); }
    public String getType() { return (String) attributes.get("type"); }
    public String getNote() { return (String) attributes.get("note"); }
    public String getIs_obsolete() { return (String) attributes.get("is_obsolete"); }
}
