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
 * Bean for one pub_analysisreference row (an analysis cited as the source of annotations); it
 * keeps the connection to find the pub_reference row that points at it.
 */
public class AnalysisReferenceBean implements BeanMakerI, PubBeanI {
    private Map attributes = new HashMap();
    private PubConnection conn;

    public AnalysisReferenceBean() {
    }

    public AnalysisReferenceBean(Map attributes, PubConnection conn) {
        this();
        this.attributes.putAll(attributes);
        this.conn = conn;
    }

    /**
     * A missing row yields a NullAnalysisReferenceBean, so callers test isNull().
     */
    public PubBeanI getBean(PubConnection conn, String primary_id) {
        try {
            PreparedStatement statement = conn.prepareStatement(" SELECT * FROM pub_analysisreference where id = ? ");
            try {
                statement.setString(1, primary_id);
                ResultSet rs = statement.executeQuery();
                if ( ! rs.next() ) {
                    return new NullAnalysisReferenceBean();
                }
                return new AnalysisReferenceBean(MapUtils.fetchRow(rs), conn);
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
        return AnalysisReferenceBean.class;
    }

    public String getPubAccession() {
        return "analysisreference:" + getId();
    }

    public boolean isNull() {
        return false;
    }

    //extend this if this falls under the category of static-data
    public void store(PubConnection conn) {
    }

    /**
     * Not cached: each call queries pub_reference and returns the first matching id, or "" when the
     * analysis reference has none.
     */
    public String getPubReferenceId() {
        try {
            PreparedStatement stmt = conn.prepareStatement(
                "select id from pub_reference where table_name = 'pub_analysisreference' and table_id = ? order by id");
            try {
                stmt.setString(1, getId());
                ResultSet rs = stmt.executeQuery();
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

    public String getAttribute(String attr) {
        return (String) attributes.get(attr);
    }
}
