package pub.db.command;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import pub.beans.AlleleBean;
import pub.beans.GeneBean;
import pub.beans.UserBean;
import pub.db.GeneAlleleLinkingTable;
import pub.db.PubConnection;
import pub.utils.StringUtils;

/**
 * Links a gene to an allele in pub_gene_allele. When the pair already has a live link, that link
 * is kept and its id returned, so a migration onto a gene already linked adds no duplicate; an
 * obsolete link makes GeneAlleleLinkingTable.addEntry refuse the pair.
 */
public class AddGeneAlleleLinking {
    private PubConnection conn;
    private GeneBean gene;
    private AlleleBean allele;
    private String relationship_type = "is_an_allele_of";
    private String gene_feature_site;
    private UserBean updated_by;
    private String link_id;

    public AddGeneAlleleLinking(PubConnection conn) {
        this.conn = conn;
    }

    public void setGeneBean(GeneBean gene) {
        this.gene = gene;
    }

    public void setAlleleBean(AlleleBean allele) {
        this.allele = allele;
    }

    /** Defaults to "is_an_allele_of"; an empty value keeps the default. */
    public void setRelationshipType(String relationship_type) {
        if (StringUtils.isNotEmpty(relationship_type)) {
            this.relationship_type = relationship_type;
        }
    }

    public void setGeneFeatureSite(String gene_feature_site) {
        this.gene_feature_site = gene_feature_site;
    }

    public void setUpdatedBy(UserBean updated_by) {
        this.updated_by = updated_by;
    }

    /** The id of the new (or already live) pub_gene_allele row, after execute. */
    public String getGeneAlleleLinkingId() {
        return link_id;
    }

    public void execute() {
        // Throws UninitializedCommandException unless gene, allele and user are all set.
        if (gene == null || allele == null || updated_by == null) {
            throw new UninitializedCommandException("gene, allele and user are required");
        }
        GeneAlleleLinkingTable table = new GeneAlleleLinkingTable(conn);
        String existing = table.lookup(gene.getPub_gene_id(), allele.getPub_allele_id());
        // Only a live link is reused; an empty id or an obsolete link goes on to addEntry.
        if (StringUtils.isNotEmpty(existing) && !table.isObsolete(existing)) {
            // Nothing is written: the relationship type and feature site given here are not
            // applied to the existing link.
            link_id = existing;
            return;
        }
        Map values = new HashMap();
        values.put("pub_gene_id", gene.getPub_gene_id());
        values.put("pub_allele_id", allele.getPub_allele_id());
        // Never empty here, because the setter ignores empty values.
        values.put("relationship_type", relationship_type);
        values.put("gene_feature_site", gene_feature_site);
        values.put("is_obsolete", "n");
        values.put("entered_by", updated_by.getUser_id());
        values.put("updated_by", updated_by.getUser_id());
        try {
            // link_id is set only when addEntry returns; if it throws, the previous value stays.
            link_id = table.addEntry(values);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
