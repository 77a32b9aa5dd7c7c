/*
 * Drives the gene, locus and sequence pages over HTTP against a database that each test fills
 * through helpers. gene and locus add rows directly through the command classes and return their
 * ids as strings, which the tests splice into URLs and form fields. Writes through /Add and
 * /Update are first tried without a login, to see the redirect to /Login, and then again after
 * loginEditor, whose session the later get and post calls reuse. follow checks a redirect and
 * fetches its target, so a successful write is judged by the page the browser lands on.
 */
package pub.test;


import pub.db.LocusTable;
import pub.db.SequenceTable;
import pub.db.command.AddGene;
import pub.db.command.AddLocus;
import pub.db.command.AddSequence;

/**
 * The gene, locus and sequence pages through HTTP: showing, adding and updating as an editor.
 */
public class GeneLocusPagesTest extends WebTestCase
{
    /**
     * Adds a gene named name by running AddGene on the test connection and returns the id that
     * execute gives back; the other constructor arguments are the same for every gene the tests
     * make.
     */
    private String gene(String name)
    {
        AddGene cmd = new AddGene(conn, name, "primary", null, "a summary", null, "4", "y", null, null, null, "1");
        return cmd.execute();
    }

    /**
     * Adds a locus through AddLocus with user id "1"; the id is read from the command after
     * execute, not taken from execute itself.
     */
    private String locus(String name)
    {
        AddLocus cmd = new AddLocus(conn);
        cmd.setName(name);
        cmd.setUserId("1");
        cmd.execute();
        return cmd.getLocusId();
    }

    private Response follow(Response r) throws Exception
    {
        assertEquals(r.toString(), 302, r.status);
        return get(r.location.substring(r.location.indexOf("/pub/") + 4));
    }

    /**
     * Creates the editor "ed" (the true flag) and logs in, so the calls after it carry an editor's
     * session.
     */
    private void loginEditor() throws Exception
    {
        addUser("ed", "pw", true);
        assertTrue(login("ed", "pw"));
    }

    public void testShowGeneLocusAndSequences() throws Exception
    {
        String g = gene("AGL9"), l = locus("AT1G24260");
        // Links the locus to the gene before the page is fetched, so the gene page lists
        // AT1G24260.
        new LocusTable(conn).attachLocusToGene(Integer.parseInt(l), Integer.parseInt(g), 1);
        // This genomic sequence is linked to the gene by addSequenceToLinkingTable, so it must
        // show on the gene page and under the nucleotide associations, but not under the protein
        // ones.
        AddSequence seq = new AddSequence("genomic");
        seq.setConnection(conn);
        seq.setDbName("GenBank");
        seq.setDbAccession("AB0042");
        seq.setSequence("TAG");
        seq.execute();
        new SequenceTable(conn).addSequenceToLinkingTable(seq.getSequenceId(), g, "1");

        Response r = get("/Display?acc=gene:" + g);
        assertTrue(r.toString(), r.contains("Gene AGL9") && r.contains("a summary") && r.contains("AT1G24260") && r.contains("AB0042"));
        assertTrue(get("/DisplayGene?gene_id=999").contains("There is no gene with id 999"));
        // The parameter name comes back HTML-escaped, hence the &apos; in the expected text.
        assertTrue(get("/DisplayGene").contains("Parameter &apos;gene_id&apos; is required"));

        assertTrue(get("/Display?acc=locus:" + l).contains("AGL9"));
        assertTrue(get("/DisplayLocus?locus_name=AT1G24260").contains("Locus AT1G24260"));
        assertTrue(get("/DisplayLocus?locus_id=999").contains("There is no locus"));

        assertTrue(get("/DisplaySequenceAssociations?type=nucleotide&gene_id=" + g).contains("AB0042"));
        r = get("/DisplaySequenceAssociations?type=protein&gene_id=" + g);
        assertTrue(r.toString(), r.contains("No protein sequences") && !r.contains("AB0042"));
        assertTrue(get("/DisplaySequenceAssociations?type=protein&gene_id=999").contains("There is no gene"));
    }

    public void testAddGeneAndLocus() throws Exception
    {
        // Without a login the add is refused with a redirect whose location holds /Login?, so
        // indexOf is above zero.
        assertTrue(post("/Add", new String[] {"dispatch", "gene", "name", "X", "name_type", "primary", "add.gene", "Add"}).location.indexOf("/Login?") > 0);
        loginEditor();
        assertTrue(get("/Add?dispatch=gene").contains("name=\"add.gene\""));
        assertTrue(follow(post("/Add", new String[] {"dispatch", "gene", "name", "pages2a", "name_type", "primary", "add.gene", "Add"}))
                   .contains("Gene pages2a"));
        // An empty name fails validation; the count of 1 below proves that only the pages2a gene
        // was stored.
        assertTrue(post("/Add", new String[] {"dispatch", "gene", "name", "", "name_type", "primary", "add.gene", "Add"}).contains("required"));
        assertEquals("1", query("select count(*) from pub_gene"));

        assertTrue(get("/Add?dispatch=locus").contains("name=\"submit\""));
        assertTrue(follow(post("/Add", new String[] {"dispatch", "locus", "name", "pages2aL", "submit", "Add"}))
                   .contains("Locus pages2aL"));
        // For a locus, the error names the field in bold rather than saying required.
        assertTrue(post("/Add", new String[] {"dispatch", "locus", "name", "", "submit", "Add"}).contains("<b>name</b>"));
        // Counts only loci that are joined to their pub_object row.
        assertEquals("1", query("select count(*) from pub_locus l, pub_object o where o.id = l.pub_object_id"));
    }

    public void testAddSequence() throws Exception
    {
        String g = gene("AGL9");
        loginEditor();
        // The sequence form takes gene_name from the query and fills it in as the field's value.
        assertTrue(get("/Add?dispatch=sequence&userDefined=1&type=genomic&gene_name=AGL9").contains("value=\"AGL9\""));
        // Naming the gene links the new sequence to it, and the redirect lands on that gene's
        // page, which lists EM77.
        Response r = follow(post("/Add", new String[] {"dispatch", "sequence", "type", "genomic", "db_name", "EMBL",
                                                         "db_accession", "EM77", "gene_name", "AGL9", "add.sequence", "Add"}));
        assertTrue(r.toString(), r.contains("Gene AGL9") && r.contains("EM77"));
        // A protein sequence with no gene_name is still stored, and the page it redirects to shows
        // the accession.
        assertTrue(follow(post("/Add", new String[] {"dispatch", "sequence", "type", "protein", "db_accession", "P99", "add.sequence", "Add"}))
                   .contains("P99"));
        assertTrue(post("/Add", new String[] {"dispatch", "sequence", "type", "protein", "db_accession", "", "add.sequence", "Add"}).contains("required"));
        // Two rows, EM77 and P99; the empty accession was rejected before anything was written.
        assertEquals("2", query("select count(*) from pub_sequence"));
    }

    public void testUpdateGeneAndLocus() throws Exception
    {
        String g = gene("AGL9"), l = locus("AT5G1");
        // Renames the gene, replaces its summary and adds an alias in one update; the same array
        // is posted first while logged out and then as the editor.
        String[] form = {"dispatch", "gene", "gene_id", g, "return_url", "/pub/Display?acc=gene:" + g, "gene_name", "SEP3",
                         "name_type", "primary", "summary", "new summary", "description", "", "aliasAdd_name", "agl-9", "aliasAdd_type", "symbol"};
        assertTrue(post("/Update", form).location.indexOf("/Login?") > 0);
        assertTrue(post("/Update", new String[] {"dispatch", "locus", "locus_id", l, "return_url", "/pub/x"}).location.indexOf("/Login?") > 0);
        loginEditor();
        assertTrue(get("/Display?acc=gene:" + g).contains("name=\"aliasAdd_name\""));
        Response r = follow(post("/Update", form));
        // The alias agl-9 is expected back upper-cased as AGL-9.
        assertTrue(r.toString(), r.contains("Gene SEP3") && r.contains("new summary") && r.contains("AGL-9"));
        assertTrue(post("/Update", new String[] {"dispatch", "gene", "gene_id", g, "return_url", "/pub/", "gene_name", ""}).contains("gene_name should not be empty"));

        // AT5G2 is not a locus yet, so instead of a redirect the update answers with a form
        // offering method addnew.
        r = post("/Update", new String[] {"dispatch", "gene", "gene_id", g, "return_url", "/pub/", "gene_name", "SEP3", "locusReplace_name", "AT5G2"});
        assertTrue(r.toString(), r.contains("name=\"method\" value=\"addnew\""));
        // Posting that form with method addnew creates AT5G2 for the gene and redirects.
        r = follow(post("/Update", new String[] {"dispatch", "locus", "method", "addnew", "gene_id", g, "name", "AT5G2", "return_url", "/pub"}));
        assertTrue(r.toString(), r.contains("AT5G2"));
        // Replacing with the existing locus AT5G1 redirects to a page that shows the gene's
        // alleles.
        r = follow(post("/Update", new String[] {"dispatch", "gene", "gene_id", g, "return_url", "/pub/", "gene_name", "SEP3", "locusReplace_name", "AT5G1"}));
        assertTrue(r.toString(), r.contains("Alleles of SEP3"));
        // Asking to add a sequence during an update answers with the add-sequence form, prefilled
        // with the accession Q1.
        r = post("/Update", new String[] {"dispatch", "gene", "gene_id", g, "return_url", "/pub/", "gene_name", "SEP3",
                                          "sequenceAdd_protein_DBName", "PIR", "sequenceAdd_protein_accession", "Q1"});
        assertTrue(r.toString(), r.contains("name=\"add.sequence\"") && r.contains("value=\"Q1\""));

        assertTrue(get("/Display?acc=locus:" + l).contains("name=\"rep_gene_model_id\""));
        r = follow(post("/Update", new String[] {"dispatch", "locus", "locus_id", l, "name", "AT5G9", "chromosome", "5",
                                                 "return_url", "/pub/Display?acc=locus:" + l}));
        assertTrue(r.toString(), r.contains("Locus AT5G9"));
        // A return_url outside the application is rejected, with the field named in bold, even
        // though the other fields are valid.
        assertTrue(post("/Update", new String[] {"dispatch", "locus", "locus_id", l, "name", "AT5G9", "chromosome", "4",
                                                 "return_url", "http://example.org/"}).contains("<b>return_url</b>"));
    }
}
