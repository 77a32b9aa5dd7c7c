/*
 * Adds genes with AddGene and checks that a Genes search with an "exactly" name constraint finds
 * each gene once, by its own name or by an alias added through GeneAliasTable. Results are
 * expected as the gene id prefixed with "gene:".
 */
package pub.test;

import java.util.List;

import pub.db.GeneAliasTable;
import pub.db.command.AddGene;
import pub.search.Genes;

/**
 * Simple tests of gene searches. <b>Note:</b> all the gene
 * names/summaries are made up.
 *
 */
public class SearchGenesTest extends DatabaseTestCase {
    
    /** Put together some very simple tests for searching. */
    public void testSimpleSearches() {
        // The id returned by execute is what the search result must match after the "gene:"
        // prefix.
        String geneId = addGene("comicguy", "The Truth Is In Here",
                                "My Child Is An Honor Student At Starfleet Academy");
        Genes genes = new Genes(conn);
        genes.addGeneNameConstraint("exactly", "comicguy");
        List results = genes.doSearch();
        assertEquals(1, results.size());
        assertEquals("gene:"+geneId, results.get(0));
    }
    
    public void testSearchWithAlias() {
        // Summary and description are left null, so only the name and the alias identify this
        // gene.
        String geneId = addGene("xml", null, null);
        // Attaches the alias to the new gene's id as user "1"; the search below finds the gene
        // only through this alias.
        new GeneAliasTable(conn).addNewAlias("s-expressions", "alias", null, null, geneId, "1");
        Genes genes = new Genes(conn);
        genes.addGeneNameConstraint("exactly", "s-expressions");
        List results = genes.doSearch();
        assertEquals(1, results.size());
        assertEquals("gene:" + geneId, results.get(0));
    }
    
    
    /**
     * Creates one gene as user "1" and returns the id that AddGene.execute reports.
     */
    private String addGene(String name, String summary, String description) {
        AddGene cmd = new AddGene(conn);
        cmd.setGeneName(name);
        cmd.setSummary(summary);
        cmd.setDescription(description);
        cmd.setUserId("1");
        return cmd.execute();
    }
    
}
