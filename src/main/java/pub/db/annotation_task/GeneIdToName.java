package pub.db.annotation_task;

import java.util.HashMap;
import java.util.Map;

import pub.db.GeneTable;
import pub.db.PubConnection;

/**
 * Looks up gene names by pub_gene id, remembering each name once read.
 */
public class GeneIdToName {
    private GeneTable genes;
    private Map names = new HashMap();

    public GeneIdToName(PubConnection conn) {
        genes = new GeneTable(conn);
    }

    /** The name of the gene with this id, or null when there is no such gene. */
    public String get(String gene_id) {
        // Uses containsKey rather than get, so a missing gene (null name) is remembered too and
        // not read again.
        if (!names.containsKey(gene_id)) {
            names.put(gene_id, genes.getNameWithId(gene_id));
        }
        return (String) names.get(gene_id);
    }
}
