/*
 * Declares the read view of a locus. It covers the locus accession and ids, and the ids and beans
 * of its genes, annotations, hits and linking rows, some offered in both all and non-obsolete
 * forms. It also covers the representative gene model, the update history and raw column values.
 * hasRepresentativeGeneBean pairs with getRepresentativeGeneBean. getId returns an int, while
 * getPub_locus_id returns a String.
 */
package pub.beans;

import java.util.List;
import java.util.Vector;

import pub.db.PubConnection;

public interface LocusBean extends PubBeanI {
    String getPubAccession();
    public boolean isNull();
    void store(PubConnection conn);
    String getBacName();
    public int getId();
    public String getPub_locus_id();
    public Vector getAll_gene_ids();
    public Vector getNon_obsolete_gene_ids();
    public List getGeneBeans();
    public List getAnnotationBeans();
    public List getHitBeans();
    public UpdateHistoryListBean getUpdateHistory();
    public Vector getAll_linking_ids();
    public Vector getNon_obsolete_linking_ids();
    public String getTair_object_id();
    public String getTair_locus_id();
    public String getTair_me_id();
    public String getTaxon_id();
    public String getSpecies_variant_id();
    public boolean isObsolete();
    public String getName();
    public String getTmp_name();
    public String getTmp_full_name();
    public boolean hasRepresentativeGeneBean();
    public GeneBean getRepresentativeGeneBean();
    public String getRep_gene_model_id();

    
    public String getIs_sequenced();
    public String getIs_obsolete();
    public String getReplaced_by();
    public String getChromosome();
    public String getDate_updated();
    public String getUpdated_by();

}
