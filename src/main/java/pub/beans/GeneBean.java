/*
 * Declares the contract for a gene record that callers can read, edit and save. It has setters
 * that each take the new value together with a UserBean, accessors that reach linked rows and
 * beans such as aliases, allele links, loci, annotations, hits, sequence links and update history,
 * and getters for the record's own column values. store is the only method here that takes a
 * PubConnection, so the caller supplies the connection for saving.
 */
package pub.beans;

import java.util.Hashtable;
import java.util.List;

import pub.db.PubConnection;
import pub.db.choices.Choices;

public interface GeneBean extends PubBeanI{

    public void store( PubConnection conn);


    ///////////////////////////////////////////
    // setting methods
    ///////////////////////////////////////////

    public void setName(String name, UserBean user);

    public void setNameType(String type, UserBean user);

    public void setObjectType(String object_type, UserBean user);

    public void setGeneModelTypeId(String gene_model_type_id, UserBean user);

    public void setSummary(String summary, UserBean user);

    public void setDescription(String description, UserBean user);

    public void setChromosome(String chromosome, UserBean user);

    public void setIsSpliceVariant(String is_splice_variant, UserBean user);

    public void setIsSequenced(String is_sequenced, UserBean user);

    public void setIsVerified(String is_verified, UserBean user);

    public void setIsPredicted(String is_predicted, UserBean user);

    public void setVerificationMethod(String verification_method, UserBean user);

    public void setSubmittedBy(String submitter, UserBean user);

    public void setIsTemp(String is_temp, UserBean user);

    /**
     * Unlike the setters, this takes no UserBean; getExternalKey and getExternalKeys read
     * key/value pairs, the latter as a Hashtable.
     */
    public void addExternalKey(String key, String value);

    //////////////////////////////////////////////////////////////
    // PubBeanI methods
    //////////////////////////////////////////////////////////////

    public String getName();
    public boolean isNull();
    public String getPubAccession();

    ///////////////////////////
    // choices
    ///////////////////////////
    public Choices getLegalChromosomeChoices();

    ///////////////////
    // linked rows and beans
    ///////////////////

    public String getTermId();
    public TermBean getTermBean();

    public List getAliasIds();
    /**
     * A separate method from getAliasIds, which callers use when obsolete aliases must be included
     * too.
     */
    public List getObsoleteAndNonObsoleteAliasIds();

    public List getAliasNames();
    public List getAliasNames(String type);

    public List getLinkIdsToAllele();
    public List getGeneAlleleLinkingBeans();

    public UpdateHistoryListBean getUpdateHistory();

    public List getHitIds();
    public List getHitBeans();



    public List getAnnotationIds();
    public List getAnnotationBeans();
    public List getObsoleteAnnotationIds();

    public List getLocusIds();
    public List getLocusNames();

    public List getLocusBeans();
    /**
     * Returns a single LocusBean, while getLocusBeans returns a List.
     */
    public LocusBean getLocusBean();
    public boolean isTemporary();


    public List getGene_locus_linking_ids();


    public List getSequenceClassTypes();
    public List getGene_sequence_linking_ids(String sequenceClass);


    public List getGene_genomic_linking_ids();

    public List getGene_mrna_linking_ids();

    public List getGene_protein_linking_ids();

    // table columns
    public int getId();
    public String getPub_gene_id();
    public String getGene_tair_obj_id();
    public String getTerm_name();
    public String getObject_type();
    public String getGene_model_type_id();
    public String getGeneModelType();
    public String getIs_splice_variant();
    public String getIs_verified();
    public String getIs_predicted();
    public String getIs_temp();
    public String getVerification_method();
    public String getSummary();
    public String getName_type();
    public String getDate_entered();
    public String getUpdated_by();
    public String getDate_updated();
    public String getSubmitted_by();
    public String getEntered_by();


    public String getTair_map_element_id();
    public String getTair_gene_id();
    public String getIs_obsolete();
    public String getExternalKey(String key);
    public Hashtable getExternalKeys();

    /**
     * isObsolete and isReplaced give boolean answers, while getIs_obsolete and getReplaced_by
     * return raw Strings.
     */
    public boolean isObsolete();
    public List getReplacedBeans();
    public List getRelatedGenesByLoci();
    public String getReplaced_by();
    public boolean isReplaced();
    public GeneBean getReplacedByBean();

    // table columns
    public String getIs_sequenced();
    public String getChromosome();
    public String getLocus_name();
    public String getLength();
    public String getUnits();
    public String getDescription();

}
