/*
 * Implements the gene-to-allele link over a map of column values supplied by the caller, plus a
 * connection kept for loading the linked gene and allele on demand. Column getters read the map.
 * getGeneBean and getAlleleBean pass the stored ids to BeanFactory with that connection, and
 * setAttribute lets callers add extra keys to the same map.
 */
package pub.beans;

import java.util.HashMap;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.StringUtils;

public class GeneAlleleLinkingBeanImpl implements GeneAlleleLinkingBean {

    private HashMap attributes = new HashMap();
    /**
     * Kept from construction and used on every getGeneBean and getAlleleBean call, so it must
     * still be usable whenever those are called.
     */
    private PubConnection conn;

    public GeneAlleleLinkingBeanImpl(Map attributes, PubConnection conn) {
        // Entries are copied, so later changes to the caller's map do not reach this bean.
        this.attributes.putAll(attributes);
        this.conn = conn;
    }

    public boolean isNull() { return false; }
    public String getId() { return (String) attributes.get("id"); }
    public String getPubAccession() { return "GENEALLELELINKING:"+ getId(); }
    public String getName() { return getPubAccession(); }
    public void store(PubConnection conn) { }

    public String getDate_entered() { return (String) attributes.get("date_entered"); }
    public String getEntered_by() { return (String) attributes.get("entered_by"); }
    public String getDate_updated() { return (String) attributes.get("date_updated"); }
    public String getUpdated_by() { return (String) attributes.get("updated_by"); }
    public String getPub_gene_id() { return (String) attributes.get("pub_gene_id"); }
    /**
     * Makes a BeanFactory lookup on each call; the result is not kept in this bean.
     */
    public GeneBean getGeneBean() { return BeanFactory.getGeneBean(this.conn, this.getPub_gene_id()); }
    public String getPub_gene_name() { return (String) attributes.get("pub_gene_name"); }
    public String getPub_allele_id() { return (String) attributes.get("pub_allele_id"); }
    public AlleleBean getAlleleBean() { return BeanFactory.getAlleleBean(this.conn, this.getPub_allele_id()); }
    public String getPub_allele_name() { return (String) attributes.get("pub_allele_name"); }
    public String getPub_allele_type() { return (String) attributes.get("pub_allele_type"); }
    public String getIs_obsolete() { return (String) attributes.get("is_obsolete"); }
    /**
     * Interprets the raw is_obsolete text through StringUtils.isTrue.
     */
    public boolean isObsolete() { return StringUtils.isTrue(this.getIs_obsolete()); }
    public String getGene_feature_site() { return (String) attributes.get("gene_feature_site"); }
    public String getRelationship_type() { return (String) attributes.get("relationship_type"); }
    /**
     * Reads any key, including ones added through setAttribute.
     */
    public String getAttribute(String attr) { return (String) attributes.get(attr); }

    /**
     * Used to include extra information (by the caller) which can be used by some bean methods.
     */
    public void setAttribute(String attr, String value) {
	attributes.put(attr, value);
    }

    /**
     * Stores any object, but the typed getters cast to String, so keys they read must hold
     * Strings; a String argument selects the other overload, which writes the same map.
     */
    public void setAttribute(String attr, Object value) {
	attributes.put(attr, value);
    }

}
