/*
 * Tests hit creation against a database that setUp fills with one gene, four terms and sample
 * articles. AddHit is run twice with the same term and article. AddAnnotation is run to check that
 * it also records hits for its article. Each command follows the same steps: setters, then
 * initialize, then execute, and only then are results read.
 */
package pub.test;

import java.io.FileReader;
import java.util.List;

import pub.beans.ArticleBean;
import pub.beans.BeanFactory;
import pub.beans.GeneBean;
import pub.beans.TermBean;
import pub.beans.UserBean;
import pub.db.EvidenceTypeTable;
import pub.db.HitTable;
import pub.db.RelationshipTypeTable;
import pub.db.command.AddAnnotation;
import pub.db.command.AddHit;
import pub.db.command.BulkTermLoader;
import pub.utils.GeneSaxReader;

public class AddHitTest extends DatabaseTestCase
{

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
	 * The base setUp runs first so conn exists before the lookup tables and fixture data are built
	 * on it.
	 */
	public void setUp() throws Exception {
		super.setUp();

		relationshipTypeTable = new RelationshipTypeTable(conn);
		evidenceTypeTable = new EvidenceTypeTable(conn);

		addAGene();
		addSomeTerms();
		addArticles();
	}
	public void tearDown() throws Exception {
		super.tearDown();

		this.geneBean = null;
		this.termBean4 = null;
		this.termBean3 = null;
		this.termBean2 = null;
		this.termBean1 = null;
	}

	/**
	 * Two AddHit commands with the same term, article and validity flag are expected to report the
	 * same hit id, so a repeat returns the existing hit rather than making a second one.
	 */
	public void testAddHitAlone() throws Exception
	{
		AddHit cmd = new AddHit(conn);
		cmd.setTermId(termBean1.getId()+"");
		cmd.setArticleId(articleBean.getId() + "");
		cmd.setIsValid("y");
		cmd.initialize();
		cmd.execute();
		String firstHit = cmd.getHitId();

		AddHit cmd2 = new AddHit(conn);
		cmd2.setTermId(termBean1.getId()+"");
		cmd2.setArticleId(articleBean.getId() + "");
		cmd2.setIsValid("y");
		cmd2.initialize();
		cmd2.execute();
		String secondHit = cmd2.getHitId();

		assertEquals(firstHit,secondHit);
	}

	public void testAddHitFromAddAnnotation() throws Exception
	{
		HitTable hit_table = new HitTable(conn);
		AddAnnotation cmd;

		cmd = new AddAnnotation(conn);

		// The article starts with no hits, so the count after execute can only come from this
		// annotation.
		assertEquals(0,hit_table.getHitIdsByArticleId(articleBean.getId()+"").length);

		// The gene's own term is the subject and the first loaded term is the object. Evidence
		// code IEA and relation IS_A are resolved to ids through the lookup tables.
		cmd.setSubjectTermId(geneBean.getTermBean().getId());
		cmd.setObjectTermId(termBean1.getId());
		cmd.setPubReferenceId(articleBean.getPubReferenceId());

		cmd.setEvidenceTypeId(Integer.parseInt(evidenceTypeTable.lookupEvidenceIdWithCode("IEA")));
		cmd.setRelationshipTypeId(relationshipTypeTable.getRelationshipTypeIdFromRelation("IS_A"));
		cmd.setEvidenceDescription("transferred from database records");

		cmd.setUserId(1);
		cmd.initialize();

		cmd.execute();

		// The annotation added hit entries for the article
		assertEquals(2,hit_table.getHitIdsByArticleId(articleBean.getId()+"").length);
	}

	private void addAGene() throws Exception
	{
		GeneSaxReader reader = new GeneSaxReader(conn,"1");
		reader.readGenes(new FileReader(testDataPath("one_gene.xml")));
		// getGenesLoaded returns ids as strings; the first one is turned into a bean, which must
		// not be the null bean.
		geneBean = BeanFactory.getGeneBean(conn,(String) reader.getGenesLoaded().get(0));
		assertTrue(!geneBean.isNull());
	}
	private void addSomeTerms() throws Exception
	{
		BulkTermLoader loader = new BulkTermLoader();
		loader.setConnection(conn);
		loader.setReader(new FileReader(testDataPath("four_go_terms.xml")));
		loader.loadTerms();
		// All four terms from the file must load, taken in the order the loader reports them.
		termBean1 = BeanFactory.getTermBean(conn,(String) loader.getTermsLoaded().get(0));
		assertTrue(!termBean1.isNull());
		termBean2 = BeanFactory.getTermBean(conn,(String) loader.getTermsLoaded().get(1));
		assertTrue(!termBean2.isNull());
		termBean3 = BeanFactory.getTermBean(conn,(String) loader.getTermsLoaded().get(2));
		assertTrue(!termBean3.isNull());
		termBean4 = BeanFactory.getTermBean(conn,(String) loader.getTermsLoaded().get(3));
		assertTrue(!termBean4.isNull());
	}
	private void addArticles() throws Exception
	{
		List articlesLoaded = SampleData.addArticles(conn);
		articleBean = BeanFactory.getArticleBean(conn, (String)articlesLoaded.get(0));
	}
}
