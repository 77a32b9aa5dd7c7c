/*
 * Declares read access to one gene-to-allele link: audit columns, the gene and allele ids and
 * names, the linked GeneBean and AlleleBean, an obsolete flag in both String and boolean form, and
 * the link's feature site and relationship type.
 */
package pub.beans;

public interface GeneAlleleLinkingBean extends PubBeanI {

    ////////////////////////////
    // Super
    ///////////////////////////

    public boolean isNull();
    public String getId();

    ////////////////////////////
    // pub_gene_allele_linking
    ////////////////////////////

    public String getDate_entered();
    public String getEntered_by();
    public String getDate_updated();
    public String getUpdated_by();
    public String getPub_gene_id();
    public GeneBean getGeneBean();
    public String getPub_gene_name();
    public String getPub_allele_id();
    public String getPub_allele_name();
    public String getPub_allele_type();
    public AlleleBean getAlleleBean();
    public boolean isObsolete();
    public String getIs_obsolete();
    public String getGene_feature_site();
    public String getRelationship_type();
}
