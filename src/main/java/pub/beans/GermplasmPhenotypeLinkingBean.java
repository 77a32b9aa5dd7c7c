/*
 * Wraps one pub_germplasm_phenotype row, which ties a germplasm to a phenotype and a reference.
 * getBean runs getQuery with the id bound, and returns a NullGermplasmPhenotypeLinkingBean when no
 * row matches. The bean keeps the connection it was loaded with. getPhenotypeBean,
 * getGermplasmBean and getPubReferenceBean use it to fetch the linked beans through BeanFactory on
 * every call, and the phenotype and germplasm name getters chain through them.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.MapUtils;

public class GermplasmPhenotypeLinkingBean implements BeanMakerI, PubBeanI{
    private Map attributes = new HashMap();
    /**
     * Used by the linked-bean getters. It is null for an instance built with the no-arg
     * constructor.
     */
    private PubConnection conn;
    public GermplasmPhenotypeLinkingBean() {
    }

    public GermplasmPhenotypeLinkingBean( Map attributes, PubConnection conn ) {
        this();
        this.attributes.putAll(attributes);
        this.conn = conn;
    }

    /**
     * The id is bound to the query's single placeholder. The statement is closed in the finally
     * block on both the found and not-found paths, and any exception is rethrown wrapped in a
     * RuntimeException.
     */
    public PubBeanI getBean( PubConnection conn, String primary_id ) {
        try {
            PreparedStatement statement = conn.prepareStatement(getQuery());
            try {
                statement.setString( 1, primary_id );
                ResultSet rs = statement.executeQuery();
                if ( ! rs.next() ) {
                    return new NullGermplasmPhenotypeLinkingBean();
                }
                else {
                    Map map = MapUtils.fetchRow(rs);
                    return new GermplasmPhenotypeLinkingBean(map, conn);
                }
            }
            finally {
                statement.close();
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    private String getQuery() {
        return " SELECT *" +
               " FROM pub_germplasm_phenotype " +
               " where id = ?  ";
    }

    public Class getBeanClass() {
        return GermplasmPhenotypeLinkingBean.class;
    }

    public String getPubAccession() {
        // For example, id "7" gives "GERMPLASMPHENOTYPELINKING:7". getName returns the same
        // string.
        return "GERMPLASMPHENOTYPELINKING:"+getId();
    }

    public String getName() {
        return getPubAccession();
    }

    public boolean isNull() {
        return false;
    }

    //extend this if this falls under the category of static-data
    public void store(PubConnection conn) {
    }
    public String getId() {
        return (String) attributes.get("id");
    }
    public String getDate_entered() {
        return (String) attributes.get("date_entered");
    }
    public String getEntered_by() {
        return (String) attributes.get("entered_by");
    }
    public String getDate_updated() {
        return (String) attributes.get("date_updated");
    }
    public String getUpdated_by() {
        return (String) attributes.get("updated_by");
    }
    public String getPub_phenotype_id() {
        return (String) attributes.get("pub_phenotype_id");
    }
    /**
     * Nothing is cached, so each call makes a new BeanFactory lookup using the stored phenotype
     * id.
     */
    public PhenotypeBean getPhenotypeBean() {
        return BeanFactory.getPhenotypeBean(conn,this.getPub_phenotype_id());
    }
    public PubReferenceBean getPubReferenceBean() {
        return BeanFactory.getPubReferenceBean(conn,this.getPub_reference_id());
    }
    public String getPub_reference_id() {
        return (String) attributes.get("pub_reference_id");
    }
    public String getPub_phenotype() {
        // Takes two steps: it fetches the phenotype bean, then reads its phenotype text. Calling
        // it repeatedly repeats the lookup each time.
        return getPhenotypeBean().getPhenotype();
    }
    public String getPub_germplasm_id() {
        return (String) attributes.get("pub_germplasm_id");
    }
    public GermplasmBean getGermplasmBean() {
        return BeanFactory.getGermplasmBean(conn,getPub_germplasm_id());
    }
    public String getPub_germplasm_name() {
        // Like getPub_phenotype, this makes a fresh germplasm lookup on every call and then
        // returns that bean's name.
        return getGermplasmBean().getName();
    }
    public String getIs_obsolete() {
        return (String) attributes.get("is_obsolete");
    }
    public String getGenotype() {
        return (String) attributes.get("genotype");
    }
    public String getSegregation_ratio() {
        return (String) attributes.get("segregation_ratio");
    }
    public String getAttribute( String attr ) {
        return (String) attributes.get(attr);
    }
    public void setAttribute( String attr, String value ) {
        attributes.put(attr,value);
    }
    public void setAttribute( String attr, Object value ) {
        attributes.put(attr,value);
    }
}
