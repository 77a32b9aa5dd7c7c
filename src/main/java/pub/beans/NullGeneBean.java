/*
 * Stands for a gene that has no row, so callers can use it like a real gene without testing for
 * null. Most text getters return the "Invalid bean" marker, but getPubAccession and getTermId
 * return "" and getExternalKey returns null. Each list or map getter builds a new empty one on
 * every call. Linked beans are new Null* beans, the numeric id is 0, and every boolean is false.
 * The setters, addExternalKey and store all discard their input.
 */
package pub.beans;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import pub.db.PubConnection;
import pub.db.choices.Choices;
import pub.db.choices.ChromosomeChoices;

/**
 * The gene bean of an id with no row: every text reads "Invalid bean", every list is empty, the
 * linked beans are null beans, and the setters and store do nothing.
 */
public class NullGeneBean implements GeneBean {
    /**
     * The marker is ordinary text, so a page that shows it will display "Invalid bean"; isNull is
     * what tells a null gene apart from a real one.
     */
    private static final String INVALID = "Invalid bean";

    /**
     * Ignores the connection, so nothing is ever written.
     */
    public void store(PubConnection conn) {}
    /**
     * Like every setter below, this ignores both the value and the user, so a change made on a
     * null gene is lost without any exception.
     */
    public void setName(String name, UserBean user) {}
    public void setNameType(String type, UserBean user) {}
    public void setObjectType(String object_type, UserBean user) {}
    public void setGeneModelTypeId(String gene_model_type_id, UserBean user) {}
    public void setSummary(String summary, UserBean user) {}
    public void setDescription(String description, UserBean user) {}
    public void setChromosome(String chromosome, UserBean user) {}
    public void setIsSpliceVariant(String is_splice_variant, UserBean user) {}
    public void setIsSequenced(String is_sequenced, UserBean user) {}
    public void setIsVerified(String is_verified, UserBean user) {}
    public void setIsPredicted(String is_predicted, UserBean user) {}
    public void setVerificationMethod(String verification_method, UserBean user) {}
    public void setSubmittedBy(String submitter, UserBean user) {}
    public void setIsTemp(String is_temp, UserBean user) {}
    /**
     * A key added here is dropped, so getExternalKey still returns null and getExternalKeys stays
     * empty.
     */
    public void addExternalKey(String key, String value) {}

    public String getName() { return INVALID; }
    public boolean isNull() { return true; }
    /**
     * Returns "" rather than the marker, so anything keyed by the accession text gets an empty
     * key.
     */
    public String getPubAccession() { return ""; }
    /**
     * Builds a new ChromosomeChoices on every call rather than sharing one.
     */
    public Choices getLegalChromosomeChoices() { return new ChromosomeChoices(); }
    public String getTermId() { return ""; }
    /**
     * A new NullTermBean, so a chained call such as getTermBean().getName() returns "" instead of
     * failing.
     */
    public TermBean getTermBean() { return new NullTermBean(); }
    /**
     * A new list each time, so adding to it does not change what later calls return.
     */
    public List getAliasIds() { return new ArrayList(); }
    public List getObsoleteAndNonObsoleteAliasIds() { return new ArrayList(); }
    public List getAliasNames() { return new ArrayList(); }
    public List getAliasNames(String type) { return new ArrayList(); }
    public List getLinkIdsToAllele() { return new ArrayList(); }
    public List getGeneAlleleLinkingBeans() { return new ArrayList(); }
    /**
     * The empty history has size 0, and calling get on it throws IndexOutOfBoundsException.
     */
    public UpdateHistoryListBean getUpdateHistory() { return new NullUpdateHistoryListBean(); }
    public List getHitIds() { return new ArrayList(); }
    public List getHitBeans() { return new ArrayList(); }
    public List getAnnotationIds() { return new ArrayList(); }
    public List getAnnotationBeans() { return new ArrayList(); }
    public List getObsoleteAnnotationIds() { return new ArrayList(); }
    public List getLocusIds() { return new ArrayList(); }
    public List getLocusNames() { return new ArrayList(); }
    public List getLocusBeans() { return new ArrayList(); }
    /**
     * A NullLocusBean, whose getRepresentativeGeneBean in turn builds another NullGeneBean.
     */
    public LocusBean getLocusBean() { return new NullLocusBean(); }
    public boolean isTemporary() { return false; }
    public List getGene_locus_linking_ids() { return new ArrayList(); }
    public List getSequenceClassTypes() { return new ArrayList(); }
    public List getGene_sequence_linking_ids(String sequenceClass) { return new ArrayList(); }
    public List getGene_genomic_linking_ids() { return new ArrayList(); }
    public List getGene_mrna_linking_ids() { return new ArrayList(); }
    public List getGene_protein_linking_ids() { return new ArrayList(); }
    /**
     * The numeric id is 0, while getPub_gene_id returns the marker text.
     */
    public int getId() { return 0; }
    public String getPub_gene_id() { return INVALID; }
    public String getGene_tair_obj_id() { return INVALID; }
    public String getTerm_name() { return INVALID; }
    public String getObject_type() { return INVALID; }
    public String getGene_model_type_id() { return INVALID; }
    public String getGeneModelType() { return INVALID; }
    public String getIs_splice_variant() { return INVALID; }
    public String getIs_verified() { return INVALID; }
    public String getIs_predicted() { return INVALID; }
    public String getIs_temp() { return INVALID; }
    public String getVerification_method() { return INVALID; }
    public String getSummary() { return INVALID; }
    public String getName_type() { return INVALID; }
    public String getDate_entered() { return INVALID; }
    public String getUpdated_by() { return INVALID; }
    public String getDate_updated() { return INVALID; }
    public String getSubmitted_by() { return INVALID; }
    public String getEntered_by() { return INVALID; }
    public String getTair_map_element_id() { return INVALID; }
    public String getTair_gene_id() { return INVALID; }
    public String getIs_obsolete() { return INVALID; }
    /**
     * Null rather than the marker, so callers must check this one result for null.
     */
    public String getExternalKey(String key) { return null; }
    public Hashtable getExternalKeys() { return new Hashtable(); }
    /**
     * False even though getIs_obsolete returns the marker; code that wants the flag should read
     * these booleans, not the text.
     */
    public boolean isObsolete() { return false; }
    public List getReplacedBeans() { return new ArrayList(); }
    public List getRelatedGenesByLoci() { return new ArrayList(); }
    public String getReplaced_by() { return INVALID; }
    public boolean isReplaced() { return false; }
    /**
     * Returns this same bean, so following the replacement from a null gene stays on it;
     * isReplaced is false, which stops a loop that tests it.
     */
    public GeneBean getReplacedByBean() { return this; }
    public String getIs_sequenced() { return INVALID; }
    public String getChromosome() { return INVALID; }
    public String getLocus_name() { return INVALID; }
    public String getLength() { return INVALID; }
    public String getUnits() { return INVALID; }
    public String getDescription() { return INVALID; }
}
