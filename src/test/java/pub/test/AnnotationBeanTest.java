/*
 * Exercises annotation beans against a test database. setUp loads one gene, four GO terms and
 * sample articles from XML test data, then records one IS_A annotation through AddAnnotation that
 * links the gene's term to the first GO term. Each test takes that annotation from the gene bean's
 * annotation list, changes it through bean setters, calls store and reads it back. The tests pin
 * down versioning: changing the relationship type is expected to make a new annotation and mark
 * the old one obsolete, while changing only evidence-with or the temporary flag keeps the same id.
 * The fields carry fixture beans and lookup tables from setUp into each test.
 */
package pub.test;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import pub.beans.AnnotationBean;
import pub.beans.ArticleBean;
import pub.beans.BeanFactory;
import pub.beans.GeneBean;
import pub.beans.TermBean;
import pub.beans.UserBean;
import pub.db.AnnotationTable;
import pub.db.CommentTable;
import pub.db.DatabaseConstraintException;
import pub.db.EvidenceTypeTable;
import pub.db.RelationshipTypeTable;
import pub.db.command.AddAnnotation;
import pub.db.command.AddComment;
import pub.db.command.BulkArticleLoader;
import pub.db.command.BulkTermLoader;
import pub.utils.GeneSaxReader;
import pub.utils.LogFactory;
import pub.utils.StringUtils;

public class AnnotationBeanTest extends DatabaseTestCase {
    GeneBean geneBean;
    UserBean userBean;
    /**
     * Term beans in the order the loader reported them from four_go_terms.xml, so termBean1 is the
     * first term loaded.
     */
    TermBean termBean1, termBean2, termBean3, termBean4;
    /**
     * Raw list of ArticleBean in the loader's order; tests read indexes 0 and 2, so the sample
     * file must yield at least three articles.
     */
    List articleBeans;
    AnnotationTable annotTable;
    RelationshipTypeTable relationshipTypeTable;
    EvidenceTypeTable evidenceTypeTable;


    /**
     * Order matters: addSomeAnnotations needs the gene's term id, termBean1, the first article's
     * pub reference id and both lookup tables, so all of them are built before it runs.
     */
    public void setUp() throws Exception {
        super.setUp();

        // User "1" is passed as the acting user to every bean setter below; the loaders also
        // record "1" as the updater.
        userBean = BeanFactory.getUserBean(conn, "1");
        
        articleBeans = new ArrayList();
        annotTable = new AnnotationTable(conn);
        relationshipTypeTable = new RelationshipTypeTable(conn);
        evidenceTypeTable = new EvidenceTypeTable(conn);
        addAGene();
        addSomeTerms();
        addArticles();
        addSomeAnnotations();
    }


    public void tearDown() throws Exception {
        super.tearDown();
        this.geneBean = null;
        this.termBean4 = this.termBean3 = this.termBean2 = this.termBean1 = null;
    }


    private void addAGene() throws Exception {
        GeneSaxReader reader = new GeneSaxReader(conn, "1");
        // The reader is built with user id "1" and fills getGenesLoaded with gene ids as strings;
        // only the first id is used.
        reader.readGenes(new FileReader(testDataPath("one_gene.xml")));
        LogFactory.getLogger(getClass()).debug(
                                               (String)reader.getGenesLoaded().get(0)
                                               );
        this.geneBean = BeanFactory.getGeneBean(conn,(String) reader.getGenesLoaded().get(0));
        // A lookup that finds nothing returns a bean whose isNull is true, so this check stops the
        // fixture from silently carrying an empty gene.
        assertTrue(!geneBean.isNull());
    }


    private void addSomeTerms() throws Exception {
        BulkTermLoader loader = new BulkTermLoader();
        // The loader needs a connection and a reader before loadTerms is called.
        loader.setConnection(conn);

        loader.setReader(new FileReader(testDataPath("four_go_terms.xml")));
        loader.loadTerms();
        // getTermsLoaded holds term ids as strings in load order; indexes 0 to 3 mean the file
        // must produce at least four terms.
        termBean1 = BeanFactory.getTermBean(conn,(String) loader.getTermsLoaded().get(0));
        assertTrue(!termBean1.isNull());
        termBean2 = BeanFactory.getTermBean(conn,(String) loader.getTermsLoaded().get(1));
        assertTrue(!termBean2.isNull());
        termBean3 = BeanFactory.getTermBean(conn,(String) loader.getTermsLoaded().get(2));
        assertTrue(!termBean3.isNull());
        termBean4 = BeanFactory.getTermBean(conn,(String) loader.getTermsLoaded().get(3));
        assertTrue(!termBean4.isNull());
    }

    private void addArticles() throws Exception {
        BulkArticleLoader loader = new BulkArticleLoader();
        loader.setConnection(conn);

        // read in the sample articles here.
        loader.setReader(new FileReader(testDataPath("sample_pubmed_articles.xml")));

        loader.setUpdatedBy("1");
        loader.setShouldAddSources(true);

        loader.loadArticles();
        List article_ids = loader.getArticlesLoaded();
        // Each loaded article id string becomes an ArticleBean, keeping the loader's order so the
        // test indexes line up with the file.
        for (int i = 0; i < article_ids.size(); i++) {
            articleBeans.add(BeanFactory.getArticleBean(conn, (String) article_ids.get(i)));
        }
    }

    
    private void addSomeAnnotations() throws Exception {
        // Builds the single baseline annotation: gene term IS_A termBean1, backed by the first
        // article and IEA evidence. The command is given all fields, then initialize, then
        // execute.
        AddAnnotation cmd = new AddAnnotation(conn);
        cmd.setSubjectTermId(this.geneBean.getTermBean().getId());
        cmd.setObjectTermId(this.termBean1.getId());
        cmd.setPubReferenceId(((ArticleBean) articleBeans.get(0)).getPubReferenceId());
        cmd.setRelationshipTypeId(relationshipTypeTable.getRelationshipTypeIdFromRelation("IS_A"));
        // The evidence lookup returns the id as a string, so it is parsed to int here, while the
        // relationship id is passed as returned.
        cmd.setEvidenceTypeId(Integer.parseInt(evidenceTypeTable.lookupEvidenceIdWithCode("IEA")));
        cmd.setEvidenceDescription("Based on hits in sequence similarity searches");
        cmd.setUserId(1);
        cmd.initialize();
        cmd.execute();

        AnnotationBean annotBean = BeanFactory.getAnnotationBean(conn, cmd.getAnnotationId());
        assertTrue(!annotBean.isNull());
        // Confirms the gene bean sees the new annotation; every test relies on index 0 of this
        // list being the baseline annotation.
        assertEquals(1, this.geneBean.getAnnotationBeans().size());
    }


    public void testNullBeanConstruction() throws Exception {
        // A non-numeric, negative, zero or empty id each yields a null bean rather than an
        // exception.
        AnnotationBean nullBean = BeanFactory.getAnnotationBean(conn, "moooo!");
        assertTrue(nullBean.isNull());
        assertTrue(BeanFactory.getAnnotationBean(conn, "-1").isNull());
        assertTrue(BeanFactory.getAnnotationBean(conn, "0").isNull());
        assertTrue(BeanFactory.getAnnotationBean(conn, "").isNull());
    }


    public void testOneAnnotationConstruction() throws Exception {
        AnnotationBean annotBean = (AnnotationBean) this.geneBean.getAnnotationBeans().get(0);
        // Checks that the stored annotation points back to the same term beans the fixture
        // created, in subject and object order.
        assertEquals(annotBean.getSubjectTermBean(), this.geneBean.getTermBean());
        assertEquals(annotBean.getObjectTermBean(), this.termBean1);
    }


    /**
     * Changes every editable field at once, stores a single time, then checks each value as seen
     * through a fresh read of the gene's annotation list.
     */
    public void testAnnotationModificationThroughBean() throws Exception {
        // let's modify the annotation through the bean,
        // WITHOUT modifying it through the AnnotationTable.

        AnnotationBean annotBean = (AnnotationBean) this.geneBean.getAnnotationBeans().get(0);
        // The setter takes a string id, so the numeric id is joined with an empty string; the
        // assertion below compares the same way.
        annotBean.setRelationshipTypeId(relationshipTypeTable.getRelationshipTypeIdFromRelation(
                                                                                                "PART_OF")
                                                + "", userBean);
        annotBean.setEvidenceTypeId(evidenceTypeTable.lookupEvidenceIdWithCode("IEP"), userBean);
        annotBean.setEvidenceDescription("Transcript levels (e.g. Northerns)", userBean);
        // Article index 2 is used so the new pub reference differs from the baseline's article at
        // index 0.
        annotBean.setPubReferenceId(((ArticleBean) articleBeans.get(2)).getPubReferenceId(), userBean);
        annotBean.setEvidenceWith("by the power of greyskull", userBean);
        annotBean.setIsTemporary(true, userBean);
        annotBean.setObjectTerm(this.termBean2, userBean);

        // Nothing is written until store; the setters only stage the changes on the bean.
        annotBean.store(conn);

        // Afterwards, the gene bean's annotation should be updated.
        annotBean = (AnnotationBean) this.geneBean.getAnnotationBeans().get(0);

        assertEquals("relationship type",
                     relationshipTypeTable.getRelationshipTypeIdFromRelation("PART_OF") + "",
                     annotBean.getRelationshipTypeId());
        assertEquals("evidence type", evidenceTypeTable.lookupEvidenceIdWithCode("IEP"),
                     annotBean.getEvidenceTypeId());
        assertEquals("evidence description", "Transcript levels (e.g. Northerns)", annotBean.getEvidenceDescription());
        assertEquals("pub reference id", ((ArticleBean) articleBeans.get(2)).getPubReferenceId(), annotBean
                .getPubReferenceId());
        assertEquals("evidence with", "by the power of greyskull", annotBean.getEvidenceWith());
        // getIsTemporary returns a string flag, which StringUtils.isTrue turns into a boolean for
        // the check.
        assertTrue("is temporary", StringUtils.isTrue(annotBean.getIsTemporary()));
        // Term ids are compared as strings, hence the empty-string join on the term bean's id.
        assertEquals("object term id", this.termBean2.getId() + "", annotBean.getObjectTermId());
    }


    /**
     * Uses hard-coded ids instead of looked-up ones; the test passes only if store throws
     * DatabaseConstraintException, and reaching fail means store accepted them.
     */
    public void testTryToSetInvalidDescription() throws Exception {
        try {
            AnnotationBean annotBean = (AnnotationBean) this.geneBean.getAnnotationBeans().get(0);

            annotBean.setRelationshipTypeId("2", userBean);
            annotBean.setPubReferenceId("16", userBean);
            annotBean.setEvidenceWith("by the power of greyskull", userBean);
            annotBean.setEvidenceTypeId("3", userBean);
            annotBean.setEvidenceDescription("I have the poooower!", userBean);
            annotBean.setIsTemporary(true, userBean);
            annotBean.setObjectTerm(this.termBean2, userBean);
            annotBean.store(conn);
            fail("didn't throw expected DatabaseConstraintException");
        }
        catch (DatabaseConstraintException e) {}
    }

    
    /**
     * Modifying an annotation should leave the original untouched (but obsolete) and
     * create a new annotation that mirrors it except for the modification made to the
     * new annotation. Something like pseudo-versioning.
     */
    public void testModificationMakesNewBean() {
        AnnotationBean annotBean = (AnnotationBean) this.geneBean.getAnnotationBeans().get(0);
        // The id is kept before the change so the original row can be loaded again after store.
        String old_annotation_id = annotBean.getId();
        annotBean.getRelationshipTypeId();

        // validate setting of one parameter (old and new should be created)

        annotBean.setRelationshipTypeId(
                                        relationshipTypeTable.getRelationshipTypeIdFromRelation("develops_from")
                                                        + "", userBean);

        // A relationship-type change is expected to insert a new annotation rather than update
        // this row.
        annotBean.store(conn);
        AnnotationBean oldAnnotBean = BeanFactory.getAnnotationBean(conn, old_annotation_id);
        // The gene still lists exactly one annotation: the obsolete original is left out and the
        // new one takes index 0.
        assertEquals(1, this.geneBean.getAnnotationBeans().size());
        AnnotationBean newAnnotBean = (AnnotationBean) this.geneBean.getAnnotationBeans().get(0);

        assertTrue("annotation id different", !newAnnotBean.getId().equals(old_annotation_id));
        assertEquals(relationshipTypeTable.getRelationshipTypeIdFromRelation("develops_from") + "", newAnnotBean
                .getRelationshipTypeId());
        // Every field other than the relationship type must be copied unchanged from the original
        // into the new annotation.
        assertEquals(oldAnnotBean.getEvidenceTypeId(), newAnnotBean.getEvidenceTypeId());
        assertEquals(oldAnnotBean.getEvidenceDescription(), newAnnotBean.getEvidenceDescription());
        assertEquals(oldAnnotBean.getPubReferenceId(), newAnnotBean.getPubReferenceId());
        assertEquals(oldAnnotBean.isTemporary(), newAnnotBean.isTemporary());
        assertEquals(oldAnnotBean.getObjectTermId(), newAnnotBean.getObjectTermId());
        // The original row stays readable by its old id but is now flagged obsolete.
        assertTrue(oldAnnotBean.isObsolete());
    }


    /**
     * Test to make sure that comments that may have existed before are preserved after an
     * annotation is modified.
     */
    public void testModificationPreservesComments() {
        AnnotationBean annotBean = (AnnotationBean) this.geneBean.getAnnotationBeans().get(0);

        CommentTable commentTable = new CommentTable(conn);
        AddComment addComment = new AddComment(conn);
        // Comments point at an annotation by table name plus row id, so the annotation id is
        // parsed to int for the row id.
        addComment.setTableName("pub_termannotation");
        addComment.setTableRowId(Integer.parseInt(annotBean.getId()));
        addComment.setComment("this is a quicky comment");
        addComment.initialize();
        addComment.execute();

        String old_annotation_id = annotBean.getId();
        annotBean.getRelationshipTypeId();

        // validate setting of one parameter (old and new should be created)

        annotBean.setRelationshipTypeId(
                                        relationshipTypeTable.getRelationshipTypeIdFromRelation("develops_from")
                                                        + "", userBean);

        // Changing the relationship type creates a new annotation, which is what makes the comment
        // move.
        annotBean.store(conn);

        BeanFactory.getAnnotationBean(conn, old_annotation_id);
        assertEquals(1, this.geneBean.getAnnotationBeans().size());
        AnnotationBean newAnnotBean = (AnnotationBean) this.geneBean.getAnnotationBeans().get(0);

        assertTrue("annotation id different", !newAnnotBean.getId().equals(old_annotation_id));
        // After the change the comment is expected to be re-pointed, not copied: zero comments on
        // the old id and exactly one on the new id.
        assertEquals(0, commentTable.getCommentBeans("pub_termannotation", old_annotation_id).size());
        assertEquals(1, commentTable.getCommentBeans("pub_termannotation", newAnnotBean.getId()).size());
    }


    /**
     * Evidence-with alone is expected to update the existing row in place, keeping its id and
     * leaving it not obsolete.
     */
    public void testModifyEvidenceWith() {
        AnnotationBean annotBean = (AnnotationBean) this.geneBean.getAnnotationBeans().get(0);
        String old_annotation_id = annotBean.getId();

        // changing only evidence-with keeps the same annotation
        annotBean.setEvidenceWith("lots of food", userBean);
        annotBean.store(conn);

        // Because no new row is made, the old id and the gene's list both load the same
        // annotation.
        AnnotationBean oldAnnotBean = BeanFactory.getAnnotationBean(conn, old_annotation_id);
        assertEquals(1, this.geneBean.getAnnotationBeans().size());

        AnnotationBean newAnnotBean = (AnnotationBean) this.geneBean.getAnnotationBeans().get(0);

        assertEquals("annotation has inserted", newAnnotBean.getId(), old_annotation_id);
        assertEquals("lots of food", newAnnotBean.getEvidenceWith());
        assertEquals(oldAnnotBean.getEvidenceTypeId(), newAnnotBean.getEvidenceTypeId());
        assertEquals(oldAnnotBean.getEvidenceDescription(), newAnnotBean.getEvidenceDescription());
        assertEquals(oldAnnotBean.getPubReferenceId(), newAnnotBean.getPubReferenceId());
        assertEquals(oldAnnotBean.isTemporary(), newAnnotBean.isTemporary());
        assertEquals(oldAnnotBean.getObjectTermId(), newAnnotBean.getObjectTermId());
        assertFalse(oldAnnotBean.isObsolete());
    }


    /**
     * FIXME: too similar to testModifyEvidenceWith. Make this one work with
     * EvidenceTypeId or EvidencePubRef
     */
    public void testModifyIsTemporary() {
        // Same pattern as testModifyEvidenceWith but for the temporary flag alone; the id is
        // expected to stay the same.
        AnnotationBean annotBean = (AnnotationBean) this.geneBean.getAnnotationBeans().get(0);
        String old_annotation_id = annotBean.getId();

        // changing only the temporary flag keeps the same annotation
        annotBean.setIsTemporary(true, userBean);
        annotBean.store(conn);

        AnnotationBean oldAnnotBean = BeanFactory.getAnnotationBean(conn, old_annotation_id);
        assertEquals(1, this.geneBean.getAnnotationBeans().size());

        AnnotationBean newAnnotBean = (AnnotationBean) this.geneBean.getAnnotationBeans().get(0);

        assertEquals("annotation has inserted", newAnnotBean.getId(), old_annotation_id);
        assertEquals(true, newAnnotBean.isTemporary());
        assertEquals(oldAnnotBean.getEvidenceTypeId(), newAnnotBean.getEvidenceTypeId());
        assertEquals(oldAnnotBean.getEvidenceDescription(), newAnnotBean.getEvidenceDescription());
        assertEquals(oldAnnotBean.getPubReferenceId(), newAnnotBean.getPubReferenceId());
        // Both beans read the same row, so after setting the flag both report true here.
        assertEquals(oldAnnotBean.isTemporary(), newAnnotBean.isTemporary());
        assertEquals(oldAnnotBean.getObjectTermId(), newAnnotBean.getObjectTermId());
        assertFalse(oldAnnotBean.isObsolete());
    }


    /**
     * Combines a change that versions the annotation with one that would not; the relationship
     * change wins, so a new id is expected.
     */
    public void testCombinedUpdateWithEvidenceWith() {
        AnnotationBean annotBean = (AnnotationBean) this.geneBean.getAnnotationBeans().get(0);
        String old_annotation_id = annotBean.getId();
        annotBean.getRelationshipTypeId();

        annotBean.setRelationshipTypeId(
                                        relationshipTypeTable.getRelationshipTypeIdFromRelation("develops_from")
                                                        + "", userBean);
        LogFactory.getLogger(getClass()).debug(
                                               relationshipTypeTable.getRelationshipTypeIdFromRelation(
                                                                                                       "develops_from")
                                                               + "");

        // also change evidence-with, which on its own would not create a new annotation.
        annotBean.setEvidenceWith("can't touch this!", userBean);

        // A single store applies both staged changes.
        annotBean.store(conn);

        AnnotationBean oldAnnotBean = BeanFactory.getAnnotationBean(conn, old_annotation_id);
        assertEquals(1, this.geneBean.getAnnotationBeans().size());
        AnnotationBean newAnnotBean = (AnnotationBean) this.geneBean.getAnnotationBeans().get(0);

        // The new id proves the relationship change produced a new annotation even though
        // evidence-with was also changed.
        assertTrue("annotation id different", !newAnnotBean.getId().equals(old_annotation_id));
        LogFactory.getLogger(getClass()).debug(newAnnotBean.getRelationshipTypeId());
        assertEquals(relationshipTypeTable.getRelationshipTypeIdFromRelation("develops_from") + "", newAnnotBean
                .getRelationshipTypeId());
        assertEquals(oldAnnotBean.getEvidenceTypeId(), newAnnotBean.getEvidenceTypeId());
        assertEquals(oldAnnotBean.getEvidenceDescription(), newAnnotBean.getEvidenceDescription());
        assertEquals(oldAnnotBean.getPubReferenceId(), newAnnotBean.getPubReferenceId());
        assertEquals(oldAnnotBean.isTemporary(), newAnnotBean.isTemporary());
        assertEquals(oldAnnotBean.getObjectTermId(), newAnnotBean.getObjectTermId());
        // The original is obsolete, just as when the relationship type changes by itself.
        assertTrue(oldAnnotBean.isObsolete());
    }


    public void testSetObsolete() {
        AnnotationBean annotBean = (AnnotationBean) this.geneBean.getAnnotationBeans().get(0);
        String old_annotation_id = annotBean.getId();

        // Marking obsolete alone is expected to hide the annotation from the gene without creating
        // a replacement.
        annotBean.setIsObsolete(true, userBean);
        annotBean.store(conn);

        AnnotationBean oldAnnotBean = BeanFactory.getAnnotationBean(conn, old_annotation_id);
        // The gene now lists zero annotations, yet the old id still loads a bean that reports
        // obsolete.
        assertEquals(0, this.geneBean.getAnnotationBeans().size());
        assertTrue(oldAnnotBean.isObsolete());
    }


    public void testSetObsoleteAndUnobsolete() {
        AnnotationBean annotBean = (AnnotationBean) this.geneBean.getAnnotationBeans().get(0);
        String old_annotation_id = annotBean.getId();

        annotBean.setIsObsolete(true, userBean);
        annotBean.store(conn);

        AnnotationBean oldAnnotBean = BeanFactory.getAnnotationBean(conn, old_annotation_id);
        assertEquals(0, this.geneBean.getAnnotationBeans().size());
        assertTrue(oldAnnotBean.isObsolete());

        // Undo it now!
        oldAnnotBean.setIsObsolete(false, userBean);
        oldAnnotBean.store(conn);
        // Storing the un-obsoleted bean brings the gene back to one annotation.
        assertEquals(1, this.geneBean.getAnnotationBeans().size());
        AnnotationBean revivedAnnotBean = (AnnotationBean) this.geneBean.getAnnotationBeans().get(0);

        // The revived annotation carries a new id rather than reusing the original row, and it is
        // not obsolete.
        assertTrue(!revivedAnnotBean.getId().equals(old_annotation_id));
        assertTrue(!revivedAnnotBean.isObsolete());
    }
}
