/*
 * Tests allele beans, gene–allele links, and what happens to those links when a gene is made
 * obsolete, with or without a replacement. Private helpers fill the fields: addGene or addGenes
 * loads genes from XML into geneBean1 and geneBean2, and addAllele inserts an allele into
 * alleleBean. addLink joins the current alleleBean to a gene and stores the result in linkingBean,
 * so the helpers must run in that order. After an ObsoleteGene command, the tests reload beans by
 * their pub accession to read the new state.
 */
package pub.test;

import java.io.FileReader;
import java.util.List;

import pub.beans.AlleleBean;
import pub.beans.BeanFactory;
import pub.beans.GeneAlleleLinkingBean;
import pub.beans.GeneBean;
import pub.beans.NullAlleleBean;
import pub.beans.UserBean;
import pub.db.command.AddAllele;
import pub.db.command.AddGeneAlleleLinking;
import pub.db.command.ObsoleteGene;
import pub.model.Allele;
import pub.utils.GeneSaxReader;

public class AlleleBeanTest extends DatabaseTestCase {

	private UserBean userBean;
	
	private GeneBean geneBean1;
	private GeneBean geneBean2;
	
	private AlleleBean alleleBean;
	
	private GeneAlleleLinkingBean linkingBean;

	/**
	 * User 1 is loaded once per test and recorded as the updater on every link.
	 */
	public void setUp() throws Exception {
		super.setUp();

		userBean = BeanFactory.getUserBean(conn,"1");
	}
	/**
	 * The NullAlleleBean class and BeanFactory lookups with each of the four ids below must all
	 * give a null bean rather than throw.
	 */
	public void testNullBeanConstruction() throws Exception {
		AlleleBean nullBean = new NullAlleleBean();
		
		assertTrue(nullBean.isNull());
		
		assertTrue(BeanFactory.getAlleleBean(conn,"null").isNull());
		assertTrue(BeanFactory.getAlleleBean(conn,"-1").isNull());
		assertTrue(BeanFactory.getAlleleBean(conn,"0").isNull());
		assertTrue(BeanFactory.getAlleleBean(conn,"").isNull());
	}
	public void testNullBeanLinkingConstruction() throws Exception {
		assertTrue(BeanFactory.getGeneAlleleLinkingBean(conn,"null").isNull());
		assertTrue(BeanFactory.getGeneAlleleLinkingBean(conn,"-1").isNull());
		assertTrue(BeanFactory.getGeneAlleleLinkingBean(conn,"0").isNull());
		assertTrue(BeanFactory.getGeneAlleleLinkingBean(conn,"").isNull());
	}
	public void testAddingAlleleIllegally() throws Exception {
		addGene();
		
		try {
			AddAllele cmd = new AddAllele(conn);
			// An AddAllele with no Allele set must throw. fail() raises an Error, not an
			// Exception, so the catch below does not swallow it.
			cmd.execute();

			fail();
		} catch (Exception e) {
		}
	}
	public void testAddingAllele() throws Exception {
		addAllele();
	}
	public void testAddingAlleleLink() throws Exception {
		addGene();
		addAllele();
		
		addLink(geneBean1);
		
		assertTrue(!linkingBean.isNull());
		assertEquals("IRIS2",linkingBean.getPub_gene_name());
		assertTrue(!linkingBean.isObsolete());
	}
	private void addAllele() throws Exception {
		AddAllele cmd = new AddAllele(conn);
		Allele allele = new Allele();
		allele.setName("myallele");
		allele.setType("unknown");
		cmd.setAllele(allele);
		cmd.execute();
		
		alleleBean = BeanFactory.getAlleleBean(conn,cmd.getInsertId());
	}
	/**
	 * Requires a loaded gene, allele and user; afterwards linkingBean holds the link re-read by
	 * the id the command reports.
	 */
	private void addLink(GeneBean geneBean) throws Exception {
		assertTrue(!geneBean.isNull());
		assertTrue(!alleleBean.isNull());
		assertTrue(!userBean.isNull());
		
		AddGeneAlleleLinking cmd = new AddGeneAlleleLinking(conn);
		cmd.setGeneBean(geneBean);
		cmd.setAlleleBean(alleleBean);
		cmd.setUpdatedBy(userBean);
		cmd.execute();
		
		linkingBean = BeanFactory.getGeneAlleleLinkingBean(conn, cmd.getGeneAlleleLinkingId());
	}
	private void addGene() throws Exception
	{
		FileReader r = new FileReader(testDataPath("one_gene.xml"));
		GeneSaxReader reader = new GeneSaxReader(conn,"1");
		reader.readGenes(r);
		
		List genesLoaded = reader.getGenesLoaded();
		
		geneBean1 = BeanFactory.getGeneBean(conn,(String) genesLoaded.get(0));
	}
	private void addGenes() throws Exception
	{
		FileReader r = new FileReader(testDataPath("two_genes.xml"));
		GeneSaxReader reader = new GeneSaxReader(conn,"1");
		reader.readGenes(r);
		
		List genesLoaded = reader.getGenesLoaded();
		
		geneBean1 = BeanFactory.getGeneBean(conn,(String) genesLoaded.get(0));
		geneBean2 = BeanFactory.getGeneBean(conn,(String) genesLoaded.get(1));
	}
	public void testPropagationOfGeneAllelesLinkObsoletionOnGeneObsoletion() throws Exception
	{
		addGene();
		addAllele();
		
		addLink(geneBean1);
		
		ObsoleteGene cmd = new ObsoleteGene(conn);
		cmd.setGeneId(geneBean1.getId());
		cmd.setUpdatedBy(1);
		cmd.execute();
		
		// Obsoleting the gene is expected to mark its link obsolete too, while the link itself can
		// still be found.
		linkingBean = (GeneAlleleLinkingBean) BeanFactory.getBean(conn,linkingBean.getPubAccession());
		
		assertTrue(!linkingBean.isNull());
		assertTrue(linkingBean.isObsolete());
	}
	public void testGoingThroughLink() throws Exception
	{
		addGenes();
		addAllele();
		
		addLink(geneBean1);
		
		// geneBean1 was loaded before the link was added, yet it is expected to report one link.
		assertEquals(1,geneBean1.getGeneAlleleLinkingBeans().size());
	}
	public void testPropagationOfGeneAllelesLinkReplacement() throws Exception {
		addGenes();
		addAllele();
		
		// Link to gene1
		addLink(geneBean1);

		// Obsolete and replace
		ObsoleteGene cmd = new ObsoleteGene(conn);
		cmd.setGeneId(geneBean1.getId());
		cmd.setReplacedBy(geneBean2.getId());
		cmd.setUpdatedBy(1);
		cmd.execute();
		
		linkingBean = (GeneAlleleLinkingBean) BeanFactory.getBean(conn,linkingBean.getPubAccession());
		alleleBean = (AlleleBean) BeanFactory.getBean(conn, alleleBean.getPubAccession());
		
		assertTrue(!linkingBean.isNull());
		assertTrue(linkingBean.isObsolete());
		
		// After the replacement, the allele's first listed link is expected to be live and to
		// point at the replacing gene DANNY, while the old link is obsolete.
		linkingBean = (GeneAlleleLinkingBean) alleleBean.getGeneAlleleLinkingBeans().get(0);
		
		assertTrue(!linkingBean.isNull());
		assertTrue(!linkingBean.isObsolete());

		assertEquals("DANNY",linkingBean.getPub_gene_name());
	}
	public void testPropagationNoDuplication() throws Exception {
		GeneAlleleLinkingBean linkingBean1;
		GeneAlleleLinkingBean linkingBean2;

		addGenes();
		addAllele();
		addLink(geneBean1);
		linkingBean1 = linkingBean;
		addLink(geneBean2);
		linkingBean2 = linkingBean;
		
		// The allele is already linked to gene2, so replacing gene1 with gene2 must obsolete the
		// gene1 link and leave the existing gene2 link live.
		ObsoleteGene cmd = new ObsoleteGene(conn);
		cmd.setGeneId(geneBean1.getId());
		cmd.setReplacedBy(geneBean2.getId());
		cmd.setUpdatedBy(1);
		cmd.execute();
		
		linkingBean1 = (GeneAlleleLinkingBean) BeanFactory.getBean(conn, linkingBean1.getPubAccession());
		linkingBean2 = (GeneAlleleLinkingBean) BeanFactory.getBean(conn, linkingBean2.getPubAccession());
		
		assertTrue(!linkingBean1.isNull());
		assertTrue(linkingBean1.isObsolete());
		assertTrue(!linkingBean2.isNull());
		assertTrue(!linkingBean2.isObsolete());
	}
}
