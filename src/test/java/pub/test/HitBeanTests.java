/*
 * Tests HitBean objects loaded through BeanFactory, using the database connection conn that
 * DatabaseTestCase provides. Tests that need real rows first run loadTerms, then loadArticles,
 * then addHit, because the hit links the first loaded term to the first loaded article by id; the
 * helpers record those ids in fields. The tests cover three things: ids with no matching hit give
 * a null bean, the valid flag survives a store and reload, and changing a hit's term and article
 * ids changes the name and title it reports.
 */
package pub.test;

import java.io.FileReader;

import pub.beans.BeanFactory;
import pub.beans.HitBean;
import pub.db.command.AddHit;
import pub.db.command.BulkArticleLoader;

public class HitBeanTests extends DatabaseTestCase {

    /**
     * Ids recorded by the load helpers; they stay null until the helpers run, so any test that
     * reads them must call the helpers first.
     */
    private String firstTerm;
    private String secondTerm;
    private String firstArticle;
    private String secondArticle;
    private String firstHit;

    /**
     * Empty, non-numeric, negative and zero ids all give a null bean instead of throwing. Lookup
     * by a "hit:" key does the same, which presumes the test database holds no hit 1 or 24868.
     * Those null beans still return term and article beans that answer isNull.
     */
    public void testNullBean() {
        assertTrue(BeanFactory.getHitBean(conn, "").isNull());
        assertTrue(BeanFactory.getHitBean(conn, "slkdfjskdl").isNull());
        assertTrue(BeanFactory.getHitBean(conn, "-1").isNull());
        assertTrue(BeanFactory.getHitBean(conn, "0").isNull());
        HitBean nullBean1 = (HitBean)BeanFactory.getBean(conn, "hit:1");
        assertTrue(nullBean1.isNull());
        assertTrue(nullBean1.getTermBean().isNull());
        assertTrue(nullBean1.getArticleBean().isNull());
        HitBean nullBean2 = (HitBean)BeanFactory.getBean(conn, "hit:24868");
        assertTrue(nullBean2.isNull());
        assertTrue(nullBean2.getTermBean().isNull());
        assertTrue(nullBean2.getArticleBean().isNull());
    }

    public void testModification() throws Exception {
        loadTerms();
        loadArticles();
        addHit();
        HitBean hitBean = BeanFactory.getHitBean(conn, firstHit);
        assertTrue(!hitBean.isNull());
        assertTrue(hitBean.isValid());

        // User 1 is passed as the user making the change, the same id the article loader records
        // as updater.
        hitBean.setIsValid("n",
                           BeanFactory.getUserBean(conn, "1"));
        // First modification performed properly and succeeds.
        hitBean.store(conn);

        // Reloaded from the database so the check reads the stored flag, not the state of the
        // in-memory bean.
        hitBean = BeanFactory.getHitBean(conn, firstHit);
        assertTrue(!hitBean.isNull());
        assertTrue(!hitBean.isValid());

        hitBean.setIsValid("y",
                           BeanFactory.getUserBean(conn, "1"));
        // Second modification performed properly and succeeds.
        hitBean.store(conn);

        hitBean = BeanFactory.getHitBean(conn, firstHit);
        assertTrue(!hitBean.isNull());
        assertTrue(hitBean.isValid());

    }
    
    /**
     * Once its term and article have been read, a hit given another term and article shows the
     * new ones.
     */
    public void testChangedTermAndArticleAreShown() throws Exception {
        loadTerms();
        loadArticles();
        addHit();
        HitBean hitBean = BeanFactory.getHitBean(conn, firstHit);
        // Expected values come from separately loaded term and article beans, so the comparison is
        // against the database and not against a literal.
        assertEquals(BeanFactory.getTermBean(conn, firstTerm).getName(), hitBean.getTerm_name());
        assertEquals(BeanFactory.getArticleBean(conn, firstArticle).getTitle(), hitBean.getArticle_title());

        // Nothing is stored after these setters, so the new term name and article title must come
        // from the same in-memory bean.
        hitBean.setTermId(secondTerm, BeanFactory.getUserBean(conn, "1"));
        hitBean.setArticleId(secondArticle, BeanFactory.getUserBean(conn, "1"));
        assertEquals(BeanFactory.getTermBean(conn, secondTerm).getName(), hitBean.getTerm_name());
        assertEquals(BeanFactory.getArticleBean(conn, secondArticle).getTitle(), hitBean.getArticle_title());
    }

    /**
     * Inserts one valid hit linking the first term and the first article; initialize runs before
     * execute, and the new hit id is read back only after execute.
     */
    private void addHit() throws Exception {
        AddHit cmd = new AddHit(conn);
        cmd.setTermId(firstTerm);
        cmd.setArticleId(firstArticle);
        cmd.setIsValid("y");
        cmd.initialize();
        cmd.execute();
        firstHit = cmd.getHitId();
    }
    
    /**
     * Keeps the ids of the first two terms loaded from four_go_terms.xml; the file must yield at
     * least two terms, or get(1) throws.
     */
    private void loadTerms() throws Exception {
        pub.db.command.BulkTermLoader loader = new pub.db.command.BulkTermLoader();
        loader.setConnection(conn);
        loader.setReader(new FileReader(testDataPath("four_go_terms.xml")));
        loader.loadTerms();
        firstTerm = (String)loader.getTermsLoaded().get(0);
        secondTerm = (String)loader.getTermsLoaded().get(1);
    }
    
    private void loadArticles() throws Exception {
        BulkArticleLoader loader = new BulkArticleLoader();
        loader.setConnection(conn);
        loader.setReader(new FileReader(testDataPath("sample_pubmed_articles.xml")));
        // The loaded articles are recorded as updated by user 1.
        loader.setUpdatedBy("1");
        loader.setShouldAddSources(true);
        loader.loadArticles();
        firstArticle = (String)loader.getArticlesLoaded().get(0);
        secondArticle = (String)loader.getArticlesLoaded().get(1);
    }
    
}
