/*
 * Runs database commands directly on the base class's conn and reads the results back with
 * value(). Commands are set up through setters. Some must have initialize() called before
 * execute(), and a command whose required settings or initialize() call are missing must throw
 * UninitializedCommandException. assertThrows and refused call a named public no-argument method
 * by reflection and accept only the expected exception coming from inside that method. The tests
 * cover duplicate links being collapsed or refused, gene and term obsoletion with replacement,
 * annotations moving between article references, and the stored type of a protein sequence.
 */
package pub.test;

import java.lang.reflect.InvocationTargetException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import pub.beans.BeanFactory;
import pub.db.ArticleTable;
import pub.db.DatabaseConstraintException;
import pub.db.GeneAlleleLinkingTable;
import pub.db.TermAliasTable;
import pub.db.command.AddAllele;
import pub.db.command.AddAlleleGermplasmLinking;
import pub.db.command.AddComment;
import pub.db.command.AddGeneAlleleLinking;
import pub.db.command.AddGermplasm;
import pub.db.command.AddSequence;
import pub.db.command.ObsoleteGene;
import pub.db.command.ObsoleteTerm;
import pub.db.command.UninitializedCommandException;
import pub.db.command.UnobsoleteGene;

/**
 * Rules of the commands that pages and loaders rely on: duplicates, obsoleting, replacing and
 * reviving, and commands refused when a setting or initialize() is missing.
 */
public class CommandRulesTest extends DatabaseTestCase {
    /**
     * Two identical allele-germplasm links leave one row: the second execute neither adds a row
     * nor throws. For gene-allele links, a duplicate is refused with DatabaseConstraintException
     * even after the first link is marked obsolete.
     */
    public void testLinksKeptSingleOrRefused() throws Exception {
        String allele_id = SampleData.addAllele(conn, "a1");
        AddGermplasm germplasm = new AddGermplasm(conn);
        germplasm.setUserId("1");
        germplasm.setName("g1");
        germplasm.execute();
        // Each pass builds a new command and fresh beans, so the second pass tests a repeated link
        // and not a command run twice.
        for (int i = 0; i < 2; i++) {
            AddAlleleGermplasmLinking cmd = new AddAlleleGermplasmLinking(conn);
            cmd.setAlleleBean(BeanFactory.getAlleleBean(conn, allele_id));
            cmd.setGermplasmBean(BeanFactory.getGermplasmBean(conn, germplasm.getPubGermplasmId()));
            cmd.setUpdatedBy(BeanFactory.getUserBean(conn, "1"));
            cmd.execute();
        }
        assertEquals("1", value("select count(*) from pub_allele_germplasm"));

        String gene_id = (String) SampleData.addTwoGenes(conn).get(0);
        AddGeneAlleleLinking cmd = linkGeneAllele(gene_id, allele_id);
        cmd.execute();
        // setObsolete takes the link id as an int and 1 as the flag. The obsolete row must still
        // block a new identical link, as the next line expects.
        new GeneAlleleLinkingTable(conn).setObsolete(Integer.parseInt(cmd.getGeneAlleleLinkingId()), 1);
        assertThrows(DatabaseConstraintException.class, linkGeneAllele(gene_id, allele_id), "execute");
        // Still one row: the refused link wrote nothing.
        assertEquals("1", value("select count(*) from pub_gene_allele"));
    }

    public void testUninitializedCommandsRefused() throws Exception {
        AddComment comment = new AddComment(conn);
        comment.setTableName("pub_gene");
        comment.setTableRowId(1);
        comment.setComment("note");
        // Every setting is present but initialize() was never called, so execute is refused.
        refused(comment, "execute");
        comment.setTableName("");
        // An empty table name makes initialize itself refuse.
        refused(comment, "initialize");
        comment.setTableName("pub_gene");
        comment.setTableRowId(0);
        // So does a row id of zero.
        refused(comment, "initialize");
        assertEquals("0", value("select count(*) from pub_comment"));

        refused(new AddAllele(conn), "execute");
        refused(new AddAlleleGermplasmLinking(conn), "execute");
        refused(new AddGeneAlleleLinking(conn), "execute");
        UnobsoleteGene revive = new UnobsoleteGene(conn);
        revive.setGeneId(1);
        revive.setUpdatedBy(1);
        // Ids are set but initialize() was skipped, so execute is refused.
        refused(revive, "execute");
    }

    public void testGeneObsoletionRecordsReplacement() throws Exception {
        List genes = SampleData.addTwoGenes(conn);
        String ag = (String) genes.get(0), sep3 = (String) genes.get(1);
        int id = Integer.parseInt(ag), replacement = Integer.parseInt(sep3);
        obsoleteGene(id, replacement, 1).execute();
        // Update history is keyed by pub_object_id, not gene id, so both genes' object ids are
        // looked up to compare them.
        String object_id = value("select pub_object_id from pub_gene where id = ?", ag);
        assertEquals(value("select pub_object_id from pub_gene where id = ?", sep3),
                     value("select affected_pub_object_id from pub_updatehistory "
                           + " where type = 'replaced_by' and pub_object_id = ?", object_id));
        // Obsoleting it again changes nothing.
        String entries = value("select count(*) from pub_updatehistory");
        // A replacement of 0 on the second call does not clear the replacement recorded by the
        // first call, as the check on replaced_by shows.
        obsoleteGene(id, 0, 1).execute();
        assertEquals(entries, value("select count(*) from pub_updatehistory"));
        assertEquals(sep3, value("select replaced_by from pub_gene where id = ?", ag));

        UnobsoleteGene revive = new UnobsoleteGene(conn);
        revive.setGeneId(id);
        revive.setUpdatedBy(1);
        // Reviving this gene is refused at initialize with a constraint error, not with
        // UninitializedCommandException.
        assertThrows(DatabaseConstraintException.class, revive, "initialize");
    }

    public void testTermObsoletionChecksIdsAndMovesAliasesAndComments() throws Exception {
        List terms = SampleData.addTerms(conn);
        String old_id = (String) terms.get(0), new_id = (String) terms.get(1);
        int id = Integer.parseInt(old_id), replacement = Integer.parseInt(new_id);
        // A term cannot replace itself; initialize throws IllegalStateException.
        assertThrows(IllegalStateException.class, obsoleteTerm(id, id), "initialize");

        TermAliasTable aliases = new TermAliasTable(conn);
        aliases.addNewAlias("alpha", old_id, "1");
        aliases.addNewAlias("shared", old_id, "1");
        // "shared" is on both terms, so moving it must not make a second live copy on the new
        // term.
        aliases.addNewAlias("shared", new_id, "1");
        // value also runs inserts; execute returns false for them and value returns null.
        value("insert into pub_comment (table_name, table_id, comment) values ('pub_term', ?, 'c')", old_id);
        ObsoleteTerm cmd = obsoleteTerm(id, replacement);
        cmd.initialize();
        cmd.execute();
        String live = "select count(*) from pub_termalias where is_obsolete = 'n' and pub_term_id = ?";
        assertEquals("0", value(live, old_id));
        // Moved aliases are expected in upper case; the lower-case input is matched as 'ALPHA' and
        // 'SHARED'.
        assertEquals("1", value(live + " and alias = 'ALPHA'", new_id));
        assertEquals("1", value(live + " and alias = 'SHARED'", new_id));
        // The comment on the old term now points at the replacement.
        assertEquals(new_id, value("select table_id from pub_comment where table_name = 'pub_term'"));
    }

    /** An annotation is moved to the new reference unless a live duplicate is already there. */
    public void testArticleObsoletionMovesAnnotationOverObsoleteDuplicate() throws Exception {
        // The old reference has a live annotation and the new one has an obsolete copy with the
        // same fields. Afterwards exactly one live copy must exist under the new reference.
        List articles = SampleData.addArticles(conn);
        String old_ref = BeanFactory.getArticleBean(conn, (String) articles.get(0)).getPubReferenceId();
        String new_ref = BeanFactory.getArticleBean(conn, (String) articles.get(1)).getPubReferenceId();
        String annotation = "insert into pub_termannotation (subject_term_id, object_term_id, relationship_type_id,"
            + " evidence_with, evidence_description, pub_reference_id, is_obsolete) values (1, 2, 1, 'w', 'd', ?, ?)";
        value(annotation, old_ref, "n");
        value(annotation, new_ref, "y");
        // Marks the first article obsolete ("y") with the second article as its replacement; the
        // last argument is passed as "1".
        new ArticleTable(conn).updateObsoleteField((String) articles.get(0), "y", (String) articles.get(1), "1");
        assertEquals("1", value("select count(*) from pub_termannotation where is_obsolete = 'n' and pub_reference_id = ?", new_ref));
    }

    /** Gene pages list a gene's proteins by sequence_type 'Amino Acid'. */
    public void testProteinStoredAsAminoAcid() throws Exception {
        // This command gets its connection through a setter instead of the constructor, and
        // execute is called without initialize.
        AddSequence cmd = new AddSequence(AddSequence.PROTEIN);
        cmd.setConnection(conn);
        cmd.setSequence("MKV");
        cmd.execute();
        assertEquals("Amino Acid", value("select sequence_type from pub_sequence where id = ?", cmd.getSequenceId()));
    }

    /**
     * Returns the command unexecuted so that assertThrows can call execute on it.
     */
    private AddGeneAlleleLinking linkGeneAllele(String gene_id, String allele_id) {
        AddGeneAlleleLinking cmd = new AddGeneAlleleLinking(conn);
        cmd.setGeneBean(BeanFactory.getGeneBean(conn, gene_id));
        cmd.setAlleleBean(BeanFactory.getAlleleBean(conn, allele_id));
        cmd.setUpdatedBy(BeanFactory.getUserBean(conn, "1"));
        return cmd;
    }

    private ObsoleteGene obsoleteGene(int gene_id, int replaced_by, int user_id) {
        ObsoleteGene cmd = new ObsoleteGene(conn);
        cmd.setGeneId(gene_id);
        cmd.setReplacedBy(replaced_by);
        cmd.setUpdatedBy(user_id);
        return cmd;
    }

    /**
     * Always records user 1 as the updater.
     */
    private ObsoleteTerm obsoleteTerm(int term_id, int replaced_by) {
        ObsoleteTerm cmd = new ObsoleteTerm(conn);
        cmd.setTermId(term_id);
        cmd.setReplacedById(replaced_by);
        cmd.setUpdatedBy(1);
        return cmd;
    }

    private void refused(Object cmd, String method) throws Exception {
        assertThrows(UninitializedCommandException.class, cmd, method);
    }

    /** Calls the command's method and checks that it throws the expected exception. */
    private void assertThrows(Class expected, Object cmd, String method) throws Exception {
        // getMethod finds only public methods with no parameters; a missing method throws
        // NoSuchMethodException out of the test.
        try {
            cmd.getClass().getMethod(method).invoke(cmd);
            // fail throws an AssertionFailedError directly, not wrapped in
            // InvocationTargetException, so it is not caught below and fails the test.
            fail(method + " did not throw " + expected.getName());
        } catch (InvocationTargetException e) {
            // invoke wraps whatever the method threw; any exception other than the expected type
            // is rethrown with its wrapper.
            if (!expected.isInstance(e.getTargetException())) {
                throw e;
            }
        }
    }

    /** Runs a statement; for a query, returns the first column of its first row (null if none). */
    private String value(String sql, String... args) throws Exception {
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            for (int i = 0; i < args.length; i++) {
                // JDBC parameters are numbered from 1, so args[0] binds to the first ?.
                stmt.setString(i + 1, args[i]);
            }
            // execute returns true only when the statement produced a result set; inserts and
            // updates give null here.
            ResultSet rs = stmt.execute() ? stmt.getResultSet() : null;
            return rs != null && rs.next() ? rs.getString(1) : null;
        } finally {
            // Closing the statement also closes its result set, which is why the string is read
            // out before returning.
            stmt.close();
        }
    }
}
