/*
 * Tests AddAnnotation against a database that setUp seeds with one gene from one_gene.xml, four GO
 * terms from four_go_terms.xml and the sample articles. Each test gives the command a subject term
 * (the gene's own term), an object term, an evidence type, a relationship type, a user and a
 * description, then calls initialize before execute. The lookup tables turn codes such as "IS_A"
 * and "IEA" into the ids the command takes.
 */
package pub.test;

import java.io.FileReader;
import java.util.List;

import pub.beans.AnnotationBean;
import pub.beans.ArticleBean;
import pub.beans.BeanFactory;
import pub.beans.GeneBean;
import pub.beans.HitBean;
import pub.beans.TermBean;
import pub.beans.UserBean;
import pub.db.EvidenceTypeTable;
import pub.db.HitTable;
import pub.db.RelationshipTypeTable;
import pub.db.command.AddAnnotation;
import pub.db.command.BulkTermLoader;
import pub.utils.GeneSaxReader;

public class AddAnnotationTest extends DatabaseTestCase {
  GeneBean geneBean;
  UserBean userBean;
  TermBean termBean1;
  TermBean termBean2;
  TermBean termBean3;
  TermBean termBean4;
  ArticleBean articleBean;
  RelationshipTypeTable relationshipTypeTable;
  EvidenceTypeTable evidenceTypeTable;

  /**
   * super.setUp runs first, before the lookup tables and loaders are built on conn; the fixtures
   * are then seeded in order: gene, terms, articles.
   */
  public void setUp() throws Exception{
    super.setUp();
    this.relationshipTypeTable = new RelationshipTypeTable(conn);
    this.evidenceTypeTable = new EvidenceTypeTable(this.conn);
    addAGene();
    addSomeTerms();
    addArticles();
  }

  /**
   * Only the gene and term references are cleared; the other fields keep their values until the
   * next setUp replaces them.
   */
  public void tearDown() throws Exception{
    super.tearDown();
    geneBean=null;
    termBean4=null;
    termBean3=null;
    termBean2=null;
    termBean1=null;
  }

  public void testAddOneAnnotation(){
    AddAnnotation cmd = new AddAnnotation(conn);
    cmd.setSubjectTermId(geneBean.getTermBean().getId());
    cmd.setObjectTermId(termBean1.getId());
    // Evidence type id 1 is passed directly instead of being looked up by code, and no reference
    // article is set.
    cmd.setEvidenceTypeId(1);
    cmd.setRelationshipTypeId(this.relationshipTypeTable.getRelationshipTypeIdFromRelation("IS_A"));
    cmd.setUserId(1);
    cmd.setEvidenceDescription("Enzyme assays");
    cmd.initialize();
    cmd.execute();

    // Test to make sure that the above annotation was indeed made.
    AnnotationBean annotBean = BeanFactory.getAnnotationBean(conn, cmd.getAnnotationId());
    assertTrue(!annotBean.isNull());
    assertEquals(1, geneBean.getAnnotationBeans().size());
  }

  /**
   * Two commands with the same fields must yield the same annotation id and leave the gene with
   * one annotation, so a repeated execute must reuse the existing annotation rather than insert a
   * second one.
   */
  public void testAddDuplicateAnnotation(){
    // Add the same annotation twice.
    AddAnnotation cmd1 = new AddAnnotation(conn);
    cmd1.setSubjectTermId(geneBean.getTermBean().getId());
    cmd1.setObjectTermId(termBean1.getId());
    cmd1.setPubReferenceId(articleBean.getPubReferenceId());
    // The evidence id comes back as a string, hence parseInt; a non-numeric value would throw
    // NumberFormatException.
    cmd1.setEvidenceTypeId(Integer.parseInt(this.evidenceTypeTable.lookupEvidenceIdWithCode("IEA")));
    cmd1.setRelationshipTypeId(this.relationshipTypeTable.getRelationshipTypeIdFromRelation("IS_A"));
    cmd1.setEvidenceDescription("transferred from database records");
    cmd1.setUserId(1);
    cmd1.initialize();
    cmd1.execute();
    String id1 = cmd1.getAnnotationId();

    AddAnnotation cmd2 = new AddAnnotation(conn);
    cmd2.setSubjectTermId(geneBean.getTermBean().getId());
    cmd2.setObjectTermId(termBean1.getId());
    cmd2.setPubReferenceId(articleBean.getPubReferenceId());
    cmd2.setEvidenceTypeId(Integer.parseInt(this.evidenceTypeTable.lookupEvidenceIdWithCode("IEA")));
    cmd2.setRelationshipTypeId(this.relationshipTypeTable.getRelationshipTypeIdFromRelation("IS_A"));
    cmd2.setEvidenceDescription("transferred from database records");
    cmd2.setUserId(1);
    cmd2.initialize();
    cmd2.execute();
    String id2 = cmd2.getAnnotationId();

    // Test to make sure that the ids are the same
    assertEquals(id1, id2);

    // Check that only one annotation was made.
    AnnotationBean annotBean = BeanFactory.getAnnotationBean(conn, id1);
    assertTrue(!annotBean.isNull());
    assertEquals(1, geneBean.getAnnotationBeans().size());
  }


  /**
   * An annotation that carries a reference article is expected to create exactly two hits for that
   * article. The prints show the term ids involved, but the test asserts only the count.
   */
  public void testAddHitsFromAddAnnotation() throws Exception{
    AddAnnotation cmd1 = new AddAnnotation(conn);
    cmd1.setSubjectTermId(geneBean.getTermBean().getId());
    System.out.println("subject term "+geneBean.getTermBean().getId());
    cmd1.setObjectTermId(termBean1.getId());
    System.out.println("object term "+termBean1.getId());
    cmd1.setPubReferenceId(articleBean.getPubReferenceId());
    cmd1.setEvidenceTypeId(Integer.parseInt(this.evidenceTypeTable.lookupEvidenceIdWithCode("IEA")));
    cmd1.setRelationshipTypeId(this.relationshipTypeTable.getRelationshipTypeIdFromRelation("IS_A"));
    cmd1.setEvidenceDescription("transferred from database records");
    cmd1.setUserId(1);
    cmd1.initialize();
    cmd1.execute();
    HitTable hitTable = new HitTable(conn);
    assertEquals(2, hitTable.getHitIdsByArticleId(""+articleBean.getId()).length);
    // The id array is fetched again for each hit; index 1 relies on the count of two checked
    // above.
    HitBean hit_bean1 = BeanFactory.getHitBean(conn, hitTable.getHitIdsByArticleId(""+articleBean.getId())[0]);
    System.out.println("one term " +hit_bean1.getTerm_id());
    HitBean hit_bean2 = BeanFactory.getHitBean(conn, hitTable.getHitIdsByArticleId(""+articleBean.getId())[1]);
    System.out.println("one term " +hit_bean2.getTerm_id());

   }




  /**
   * The first gene id the reader reports becomes the fixture; a null bean fails setUp.
   */
  private void addAGene() throws Exception{
    GeneSaxReader reader = new GeneSaxReader(conn, "1");
    reader.readGenes(new FileReader(testDataPath("one_gene.xml")));
    geneBean = BeanFactory.getGeneBean(conn, (String)reader.getGenesLoaded().get(0));
    assertTrue(!geneBean.isNull());
  }

  /**
   * Terms are taken in load order; a file that yields fewer than four would make get throw
   * IndexOutOfBoundsException.
   */
  private void addSomeTerms() throws Exception{
    BulkTermLoader loader = new BulkTermLoader();
    loader.setConnection(conn);
    loader.setReader(new FileReader(testDataPath("four_go_terms.xml")));
    loader.loadTerms();
    termBean1 = BeanFactory.getTermBean(conn, (String)loader.getTermsLoaded().get(0));
    assertTrue(!termBean1.isNull());
    termBean2 = BeanFactory.getTermBean(conn, (String)loader.getTermsLoaded().get(1));
    assertTrue(!termBean2.isNull());
    termBean3 = BeanFactory.getTermBean(conn, (String)loader.getTermsLoaded().get(2));
    assertTrue(!termBean3.isNull());
    termBean4 = BeanFactory.getTermBean(conn, (String)loader.getTermsLoaded().get(3));
    assertTrue(!termBean4.isNull());
  }


  /**
   * Only the first sample article is kept; its id and pub reference id feed the annotation and hit
   * checks.
   */
  private void addArticles() throws Exception{
    List articlesLoaded = SampleData.addArticles(conn);
    articleBean=BeanFactory.getArticleBean(conn, (String)articlesLoaded.get(0));
  }



}
