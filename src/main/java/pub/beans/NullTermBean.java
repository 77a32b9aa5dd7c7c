/*
 * Stands for a term that has no row. Text getters return "", except the two flags, which return
 * "n", and getRelationshipTo, which returns null. Every list getter builds a new empty list on
 * each call, and every boolean is false. getGeneBean gives a new NullGeneBean, getRootTerm gives
 * this same bean, the id is 0, and store does nothing.
 */
package pub.beans;

import java.util.ArrayList;
import java.util.List;

import pub.db.PubConnection;

/**
 * The term bean of an id with no row: empty strings and lists, a null gene, and itself as root.
 */
public class NullTermBean implements TermBean {
    public void store(PubConnection conn) {}
    public String getTermId() { return ""; }
    public String getExternalId() { return ""; }
    /**
     * False, so a null term is not treated as a GO id.
     */
    public boolean isGoId() { return false; }
    public boolean isHitable() { return false; }
    public String getPublicComment() { return ""; }
    public String getName() { return ""; }
    public String getPubAccession() { return ""; }
    /**
     * Returns this same bean, so a walk up to the root ends at once on the null term instead of
     * looping or failing.
     */
    public TermBean getRootTerm() { return this; }
    public boolean isNull() { return true; }
    public String getType() { return ""; }
    public String getDate_entered() { return ""; }
    public String getEntered_by() { return ""; }
    public String getParentage() { return ""; }
    public String getDefinition() { return ""; }
    public String getReference() { return ""; }
    public String getPub_gene_id() { return ""; }
    public String getPubGeneId() { return ""; }
    public String getGene_tair_obj_id() { return ""; }
    public String getGene_summary() { return ""; }
    /**
     * Returns "n" rather than "", so code comparing the text reads the term as neither temporary
     * nor obsolete, in line with the boolean getters.
     */
    public String getIs_temp() { return "n"; }
    public boolean isObsolete() { return false; }
    public boolean isTemporary() { return false; }
    public String getIs_obsolete() { return "n"; }
    public String getReplacedBy() { return ""; }
    public String getDate_updated() { return ""; }
    public String getUpdated_by() { return ""; }
    public String getGene_name() { return ""; }
    public List getHits() { return new ArrayList(); }
    public List getHitBeans() { return new ArrayList(); }
    public List getValidHits() { return new ArrayList(); }
    public List getSubjectAnnotationBeans() { return new ArrayList(); }
    public List getObjectAnnotationBeans() { return new ArrayList(); }
    public List getRelatedTermBeansAsSubject(String relationship_type) { return new ArrayList(); }
    public List getRelatedTermBeansAsObject(String relationship_type) { return new ArrayList(); }
    /**
     * Null rather than "", so callers must check this result for null before using it.
     */
    public String getRelationshipTo(TermBean child) { return null; }
    public List getActiveSubjectAnnotationIds() { return new ArrayList(); }
    public List getActiveObjectAnnotationIds() { return new ArrayList(); }
    public List getObsoleteAnnotationIds() { return new ArrayList(); }
    public List getAliasIds() { return new ArrayList(); }
    public List getAliasNames() { return new ArrayList(); }
    public List getAllNames() { return new ArrayList(); }
    /**
     * False, and getGeneBean still returns a usable null gene for callers that skip this check.
     */
    public boolean isGene() { return false; }
    public GeneBean getGeneBean() { return new NullGeneBean(); }
    /**
     * The numeric id is 0, while getTermId returns "".
     */
    public int getId() { return 0; }
}
