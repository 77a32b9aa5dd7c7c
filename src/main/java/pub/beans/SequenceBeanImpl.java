/*
 * Wraps one pub_sequence row, held as a map from column name to String. The getters read columns
 * from that map, and the linkout methods build NCBI addresses from the gi or the accession.
 * getGeneBeans runs a query on the connection given at construction and loads each linked gene
 * through BeanFactory. store does nothing, so changes are never written back.
 */
package pub.beans;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.db.PubConnection;
import pub.utils.ListUtils;
import pub.utils.StringUtils;

/**
 * A sequence: one pub_sequence row, with the genes of its non-obsolete pub_gene_sequence links
 * read when asked. Nucleotide sequences link out to NCBI's nucleotide database, amino acid
 * sequences to its protein database.
 */
public class SequenceBeanImpl implements SequenceBean {

    /**
     * Base of every linkout; ncbiLink appends the database path and the key.
     */
    private static final String NCBI = "https://www.ncbi.nlm.nih.gov/";

    /**
     * A copy of the row passed in, so later changes to the caller's map do not show here; get
     * casts each value to String.
     */
    private Map attributes = new HashMap();
    /**
     * Used only by getGeneBeans; the connection passed to store is ignored.
     */
    private PubConnection conn;

    public SequenceBeanImpl(Map attributes, PubConnection conn) {
        this.attributes.putAll(attributes);
        this.conn = conn;
    }

    private String get(String column) { return (String) attributes.get(column); }

    /**
     * Built from the id column, e.g. id "12" gives "sequence:12".
     */
    public String getPubAccession() { return "sequence:" + getId(); }
    public boolean isNull() { return false; }
    public void store(PubConnection conn) {}
    public String getId() { return get("id"); }
    /**
     * Reads the same column as getId.
     */
    public String getSequenceId() { return get("id"); }
    public String getName() { return get("name"); }
    public String getSequenceType() { return get("sequence_type"); }
    public String getSequenceClass() { return get("sequence_class"); }
    public String getNucleotideSequenceType() { return get("nucleotide_sequence_type"); }
    public String getAaSequenceType() { return get("aa_sequence_type"); }
    public String getOrganization() { return get("organization"); }
    public String getCommunityId() { return get("tair_community_id"); }
    public String getTairObjectId() { return get("tair_object_id"); }
    public String getReplacedBy() { return get("replaced_by"); }
    public String getDbName() { return get("db_name"); }
    public String getDbAccession() { return get("db_accession"); }
    public String getGenbankGi() { return get("genbank_gi"); }
    public String getIsCds() { return get("is_cds"); }
    public String getDefinition() { return get("definition"); }
    public String getIsFullLength() { return get("is_full_length"); }
    public String getIsObsolete() { return get("is_obsolete"); }
    public String getDateUpdated() { return get("date_updated"); }
    public String getUpdatedBy() { return get("updated_by"); }
    public String getSequence() { return get("sequence"); }

    public int getSpeciesVariantId() {
        String id = get("tair_species_variant_id");
        // Any value that looksLikeInt rejects gives 0, e.g. "7" gives 7 and "abc" gives 0.
        return StringUtils.looksLikeInt(id) ? Integer.parseInt(id) : 0;
    }

    /** True for an mRNA nucleotide sequence. */
    public boolean isTranscriptSequence() {
        // Case does not matter, so "mRNA" and "MRNA" both match; a null type gives false.
        return "mrna".equalsIgnoreCase(getNucleotideSequenceType());
    }

    public boolean isObsolete() { return StringUtils.isTrue(getIsObsolete()); }

    public String getNcbiLinkoutThroughGi() { return ncbiLink(getGenbankGi()); }
    public String getNcbiLinkoutThroughAccession() { return ncbiLink(getDbAccession()); }

    /** Through the GenBank gi when there is one, else through the accession; "" with neither. */
    public String getNcbiLinkout() {
        // The gi wins whenever it is non-empty; an empty gi falls through to the accession.
        if (StringUtils.isNotEmpty(getGenbankGi())) return getNcbiLinkoutThroughGi();
        return getNcbiLinkoutThroughAccession();
    }

    private String ncbiLink(String key) {
        // An empty key gives "" and not a bare database address.
        if (StringUtils.isEmpty(key)) return "";
        // "Amino Acid" in any case picks protein/; any other type, null included, picks nuccore/.
        // For example, type "amino acid" with key "ABC1" gives NCBI + "protein/ABC1".
        String db = "Amino Acid".equalsIgnoreCase(getSequenceType()) ? "protein/" : "nuccore/";
        return NCBI + db + key;
    }

    public List getGeneBeans() {
        try {
            // Only links with is_obsolete = 'n' count; with no order by, the row order is whatever
            // the database returns.
            PreparedStatement stmt = conn.prepareStatement(
                "select pub_gene_id from pub_gene_sequence where pub_sequence_id = ? and is_obsolete = 'n'");
            try {
                stmt.setString(1, getId());
                List ids = ListUtils.selectcol(stmt.executeQuery());
                List genes = new ArrayList();
                for (int i = 0; i < ids.size(); i++) {
                    // One BeanFactory lookup per linked id; the list keeps the order of the ids.
                    genes.add(BeanFactory.getGeneBean(conn, (String) ids.get(i)));
                }
                return genes;
            }
            finally {
                // Closed in finally, so the statement is released even when the query or a gene
                // lookup throws.
                stmt.close();
            }
        }
        catch (SQLException e) {
            // Wrapped unchecked because the method declares no SQLException.
            throw new RuntimeException(e);
        }
    }
}
