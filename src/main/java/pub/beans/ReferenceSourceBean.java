package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.MapUtils;
import pub.utils.StringUtils;

/**
 * Bean for one row of a table that a pub_reference row can point at (a communication, an
 * analysis); it keeps the connection to find that pub_reference row.
 */
public abstract class ReferenceSourceBean implements BeanMakerI, PubBeanI {
    private final String table;
    private final String accessionType;
    private Map attributes = new HashMap();
    private PubConnection conn;

    protected ReferenceSourceBean(String table, String accessionType, Map attributes, PubConnection conn) {
        this.table = table;
        this.accessionType = accessionType;
        // A null map is allowed and leaves the bean with no columns.
        if (attributes != null) this.attributes.putAll(attributes);
        this.conn = conn;
    }

    /** The bean of a row of the table. */
    protected abstract ReferenceSourceBean newBean(Map attributes, PubConnection conn);

    /** The bean that stands for a missing row. */
    protected abstract ReferenceSourceBean newNullBean();

    /**
     * A missing row yields the null bean, so callers test isNull().
     */
    public PubBeanI getBean(PubConnection conn, String primary_id) {
        try {
            // A table name cannot be a bind parameter, so it is put into the SQL text. It comes
            // only from the subclass constructor.
            PreparedStatement statement = conn.prepareStatement(" SELECT * FROM " + table + " where id = ? ");
            try {
                statement.setString(1, primary_id);
                ResultSet rs = statement.executeQuery();
                if ( ! rs.next() ) {
                    // A missing row gives the subclass's null bean. Only the first row is read.
                    return newNullBean();
                }
                return newBean(MapUtils.fetchRow(rs), conn);
            }
            finally {
                statement.close();
            }
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Class getBeanClass() {
        // The runtime class, so each subclass reports itself.
        return getClass();
    }

    public String getPubAccession() {
        // Accession type "t" and id "3" give "t:3".
        return accessionType + ":" + getId();
    }

    public boolean isNull() {
        return false;
    }

    //extend this if this falls under the category of static-data
    public void store(PubConnection conn) {
    }

    /**
     * Not cached: each call queries pub_reference and returns the first matching id, or "" when
     * the row has none.
     */
    public String getPubReferenceId() {
        try {
            PreparedStatement stmt = conn.prepareStatement(
                "select id from pub_reference where table_name = ? and table_id = ? order by id");
            try {
                // The same table string is matched against pub_reference.table_name, so both must
                // spell the table alike.
                stmt.setString(1, table);
                stmt.setString(2, getId());
                ResultSet rs = stmt.executeQuery();
                // When several pub_reference rows point here, only the lowest id is returned.
                if (!rs.next()) return "";
                return rs.getString(1);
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
    public String getName() { return (String) attributes.get("name"); }
    public String getDate_entered() { return (String) attributes.get("date_entered"); }
    public String getEntered_by() { return (String) attributes.get("entered_by"); }
    public String getDate_updated() { return (String) attributes.get("date_updated"); }
    public String getUpdated_by() { return (String) attributes.get("updated_by"); }
    public String getIs_obsolete() { return (String) attributes.get("is_obsolete"); }

    public boolean isObsolete() {
        return StringUtils.isTrue(getIs_obsolete());
    }

    /**
     * Reads any column by name; the result is null when the column is absent.
     */
    public String getAttribute(String attr) {
        return (String) attributes.get(attr);
    }
}
