/*
 * Stands for a locus that has no row. Its string getters return "", except getIs_obsolete, which
 * returns "n". Each list or Vector getter builds a new empty one on every call. The id is 0, the
 * history is a NullUpdateHistoryListBean, there is no representative gene, and store does nothing.
 */
package pub.beans;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import pub.db.PubConnection;

/**
 * The locus bean of an id with no row: empty strings and lists, no representative gene.
 */
public class NullLocusBean implements LocusBean {
    /**
     * Returns "" rather than "locus:", so anything keyed by the accession text gets an empty key.
     */
    public String getPubAccession() { return ""; }
    public boolean isNull() { return true; }
    public void store(PubConnection conn) {}
    public String getBacName() { return ""; }
    public int getId() { return 0; }
    public String getPub_locus_id() { return ""; }
    public Vector getAll_gene_ids() { return new Vector(); }
    public Vector getNon_obsolete_gene_ids() { return new Vector(); }
    public List getGeneBeans() { return new ArrayList(); }
    public List getAnnotationBeans() { return new ArrayList(); }
    public List getHitBeans() { return new ArrayList(); }
    public UpdateHistoryListBean getUpdateHistory() { return new NullUpdateHistoryListBean(); }
    public Vector getAll_linking_ids() { return new Vector(); }
    public Vector getNon_obsolete_linking_ids() { return new Vector(); }
    public String getTair_object_id() { return ""; }
    public String getTair_locus_id() { return ""; }
    public String getTair_me_id() { return ""; }
    public String getTaxon_id() { return ""; }
    public String getSpecies_variant_id() { return ""; }
    public boolean isObsolete() { return false; }
    public String getName() { return ""; }
    public String getTmp_name() { return ""; }
    public String getTmp_full_name() { return ""; }
    /**
     * False, which matches the empty rep_gene_model_id, so callers that check this first never ask
     * for the representative gene.
     */
    public boolean hasRepresentativeGeneBean() { return false; }
    /**
     * A new NullGeneBean on each call, so code that skips the check above still gets a usable
     * gene.
     */
    public GeneBean getRepresentativeGeneBean() { return new NullGeneBean(); }
    public String getRep_gene_model_id() { return ""; }
    public String getIs_sequenced() { return ""; }
    /**
     * Returns "n" rather than "", so code that compares the flag text reads this locus as live, in
     * line with isObsolete returning false.
     */
    public String getIs_obsolete() { return "n"; }
    public String getReplaced_by() { return ""; }
    public String getChromosome() { return ""; }
    public String getDate_updated() { return ""; }
    public String getUpdated_by() { return ""; }
}
