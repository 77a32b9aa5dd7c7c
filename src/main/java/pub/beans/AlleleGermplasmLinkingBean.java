/*
 * Holds one pub_allele_germplasm row, which joins an allele to a germplasm with a genotype and
 * segregation ratio, and resolves both ends through BeanFactory. getBean, called on a maker built
 * by the no-argument constructor, reads the row and returns a bean that keeps a copy of the
 * columns and the connection. getAlleleBean and getGermplasmBean then each run a fresh lookup by
 * the stored foreign key.
 */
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
 * Bean for one pub_allele_germplasm row; it keeps the connection so the linked allele and
 * germplasm beans can be fetched on demand.
 */
public class AlleleGermplasmLinkingBean implements BeanMakerI, PubBeanI {
    private Map attributes = new HashMap();
    private PubConnection conn;

    public AlleleGermplasmLinkingBean() {
    }

    /**
     * Copies the map rather than keeping the caller's.
     */
    public AlleleGermplasmLinkingBean(Map attributes, PubConnection conn) {
        this();
        this.attributes.putAll(attributes);
        this.conn = conn;
    }

    /**
     * A missing row yields a NullAlleleGermplasmLinkingBean, so callers test isNull().
     */
    public PubBeanI getBean(PubConnection conn, String primary_id) {
        try {
            // Queries through the conn argument. The statement is closed in finally, also on the
            // not-found return, and an SQLException is rethrown unchecked.
            PreparedStatement statement = conn.prepareStatement(" SELECT * FROM pub_allele_germplasm where id = ? ");
            try {
                statement.setString(1, primary_id);
                ResultSet rs = statement.executeQuery();
                if ( ! rs.next() ) {
                    return new NullAlleleGermplasmLinkingBean();
                }
                return new AlleleGermplasmLinkingBean(MapUtils.fetchRow(rs), conn);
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
        return AlleleGermplasmLinkingBean.class;
    }

    public String getPubAccession() {
        // The type part is upper case, matching the name BeanFactory.getAlleleGermplasmLinkingBean
        // asks for; id "7" gives "ALLELEGERMPLASMLINKING:7".
        return "ALLELEGERMPLASMLINKING:" + getId();
    }

    public String getName() {
        // The row has no name column, so the accession serves as its name.
        return getPubAccession();
    }

    public boolean isNull() {
        return false;
    }

    //extend this if this falls under the category of static-data
    public void store(PubConnection conn) {
    }

    public String getId() { return (String) attributes.get("id"); }
    public String getDate_entered() { return (String) attributes.get("date_entered"); }
    public String getEntered_by() { return (String) attributes.get("entered_by"); }
    public String getDate_updated() { return (String) attributes.get("date_updated"); }
    public String getUpdated_by() { return (String) attributes.get("updated_by"); }
    public String getPub_allele_id() { return (String) attributes.get("pub_allele_id"); }
    public String getPub_germplasm_id() { return (String) attributes.get("pub_germplasm_id"); }
    public String getGenotype() { return (String) attributes.get("genotype"); }
    public String getSegregation_ratio() { return (String) attributes.get("segregation_ratio"); }
    public String getIs_obsolete() { return (String) attributes.get("is_obsolete"); }

    public boolean isObsolete() {
        return StringUtils.isTrue(getIs_obsolete());
    }

    public AlleleBean getAlleleBean() {
        // Needs the connection kept by the two-argument constructor; each call queries anew rather
        // than caching.
        return BeanFactory.getAlleleBean(conn, getPub_allele_id());
    }

    public GermplasmBean getGermplasmBean() {
        return BeanFactory.getGermplasmBean(conn, getPub_germplasm_id());
    }
}
