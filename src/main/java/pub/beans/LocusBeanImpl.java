/*
 * Wraps one locus row, kept as a map from column name to text, together with a connection that is
 * used later to read the locus's gene links. The plain getters read that map. The four link
 * methods each run a one-column query through selectcol, with this locus's id as the only
 * parameter. getGeneBeans turns the non-obsolete gene ids into gene beans through BeanFactory, and
 * the annotation and hit methods join those genes' lists in link-id order. Nothing is cached, so
 * every call queries again, and store does nothing.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import pub.db.PubConnection;
import pub.db.RollbackException;
import pub.utils.ListUtils;
import pub.utils.StringUtils;

/**
 * A locus: one pub_locus row, with its genes read through pub_gene_locus when asked. The
 * annotations and hits of a locus are those of its non-obsolete genes.
 */
public class LocusBeanImpl implements LocusBean {

    /**
     * Filled by putAll in the constructor, so later changes to the caller's map do not reach this
     * bean. Values are cast to String on read, so a value of another type fails with
     * ClassCastException at that point.
     */
    private Map attributes = new HashMap();
    /**
     * Kept for the on-demand link queries and BeanFactory lookups; if it is null, the first of
     * those calls fails with a NullPointerException.
     */
    private PubConnection conn;

    public LocusBeanImpl(Map attributes, PubConnection conn) {
        this.attributes.putAll(attributes);
        this.conn = conn;
    }

    /**
     * Gives null for a column the row did not contain.
     */
    private String get(String column) { return (String) attributes.get(column); }

    /**
     * For example, id "42" gives "locus:42"; with no id column the result is "locus:null".
     */
    public String getPubAccession() { return "locus:" + getPub_locus_id(); }
    public boolean isNull() { return false; }
    public void store(PubConnection conn) {}
    public String getName() { return get("name"); }
    public String getBacName() { return get("bac_name"); }
    /**
     * Integer.parseInt throws NumberFormatException when the id is missing (null) or not numeric.
     */
    public int getId() { return Integer.parseInt(getPub_locus_id()); }
    public String getPub_locus_id() { return get("id"); }

    public Vector getAll_gene_ids() {
        // Ordering by link id keeps the four link queries in the same order, so ids at the same
        // position belong to the same link.
        return selectcol("select pub_gene_id from pub_gene_locus where pub_locus_id = ? order by id");
    }

    public Vector getNon_obsolete_gene_ids() {
        // Only links whose is_obsolete is exactly 'n' are returned; any other value, including
        // null, is left out.
        return selectcol("select pub_gene_id from pub_gene_locus"
                         + " where pub_locus_id = ? and is_obsolete = 'n' order by id");
    }

    public Vector getAll_linking_ids() {
        // Returns the pub_gene_locus row ids, not the gene ids.
        return selectcol("select id from pub_gene_locus where pub_locus_id = ? order by id");
    }

    public Vector getNon_obsolete_linking_ids() {
        return selectcol("select id from pub_gene_locus"
                         + " where pub_locus_id = ? and is_obsolete = 'n' order by id");
    }

    /** The genes of the non-obsolete links. */
    public List getGeneBeans() {
        // The query has no distinct, so a gene that sits on two live links appears twice here and
        // is loaded twice.
        List ids = getNon_obsolete_gene_ids();
        List genes = new ArrayList();
        for (int i = 0; i < ids.size(); i++) {
            // The cast assumes selectcol returned text values.
            genes.add(BeanFactory.getGeneBean(conn, (String) ids.get(i)));
        }
        return genes;
    }

    public List getAnnotationBeans() {
        List genes = getGeneBeans();
        List annotations = new ArrayList();
        for (int i = 0; i < genes.size(); i++) {
            // Appends each gene's annotations in gene order, so a duplicated gene also duplicates
            // its annotations.
            annotations.addAll(((GeneBean) genes.get(i)).getAnnotationBeans());
        }
        return annotations;
    }

    public List getHitBeans() {
        List genes = getGeneBeans();
        List hits = new ArrayList();
        for (int i = 0; i < genes.size(); i++) {
            hits.addAll(((GeneBean) genes.get(i)).getHitBeans());
        }
        return hits;
    }

    public UpdateHistoryListBean getUpdateHistory() {
        // The history is looked up by the accession text, for example "locus:42".
        return BeanFactory.getUpdateHistoryListBean(conn, getPubAccession());
    }

    public String getTair_object_id() { return get("tair_object_id"); }
    public String getTair_locus_id() { return get("tair_locus_id"); }
    public String getTair_me_id() { return get("tair_me_id"); }
    public String getTaxon_id() { return get("taxon_id"); }
    /**
     * Reads the tair_species_variant_id column.
     */
    public String getSpecies_variant_id() { return get("tair_species_variant_id"); }
    public String getTmp_name() { return get("tmp_name"); }
    public String getTmp_full_name() { return get("tmp_full_name"); }
    public String getRep_gene_model_id() { return get("rep_gene_model_id"); }
    public String getIs_sequenced() { return get("is_sequenced"); }
    public String getIs_obsolete() { return get("is_obsolete"); }
    public String getReplaced_by() { return get("replaced_by"); }
    public String getChromosome() { return get("chromosome"); }
    public String getDate_updated() { return get("date_updated"); }
    public String getUpdated_by() { return get("updated_by"); }

    public boolean isObsolete() { return StringUtils.isTrue(getIs_obsolete()); }

    public boolean hasRepresentativeGeneBean() {
        // Callers can test this before getRepresentativeGeneBean so they do not fetch a gene from
        // an empty id.
        return StringUtils.isNotEmpty(getRep_gene_model_id());
    }

    /** The gene named by rep_gene_model_id, a null gene when there is none. */
    public GeneBean getRepresentativeGeneBean() {
        return BeanFactory.getGeneBean(conn, getRep_gene_model_id());
    }

    /** The first column of a query that takes this locus's id as its one parameter. */
    private Vector selectcol(String query) {
        try {
            // The statement is closed in the finally block whether the query succeeds or throws;
            // closing it also closes its result set, as JDBC specifies.
            PreparedStatement stmt = conn.prepareStatement(query);
            try {
                stmt.setString(1, getPub_locus_id());
                // Copies the column into a new Vector so the public methods can keep their Vector
                // return type.
                return new Vector(ListUtils.selectcol(stmt.executeQuery()));
            }
            finally {
                stmt.close();
            }
        }
        catch (SQLException e) {
            // The method declares no checked exception, so RollbackException must be unchecked;
            // every SQL failure here reaches the caller as that exception.
            throw new RollbackException(e);
        }
    }
}
