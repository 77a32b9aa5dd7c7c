/*
 * Checks AddArticle on the test connection. An article without a pub source must roll back, a
 * second article that reuses a PubMed id must fail, and a complete article is read back with its
 * title, abstract, type and updater. addPubSource inserts a new source of type "unknown" for each
 * article and returns its id.
 */
package pub.test;

import pub.beans.ArticleBean;
import pub.beans.BeanFactory;
import pub.db.RollbackException;
import pub.db.command.AddArticle;
import pub.db.command.AddPubSource;
import pub.utils.LogFactory;
import pub.utils.Logger;

/**
 * Unit tests for {@link pub.db.command.AddArticle}.
 */
public class AddArticleTest extends DatabaseTestCase {
    private final static Logger logger = LogFactory.getLogger(AddArticleTest.class);

    /**
     * Only a RollbackException counts as success; any other exception propagates and fails the
     * test.
     */
    public void testTryInsertingWithoutPubsource() throws Exception {
       try{
           AddArticle cmd = new AddArticle(conn);
           cmd.setTitle("This is a test of the emergency broadcast system");
           cmd.setType("abstract");
           cmd.setAbstractText("Foobar!");
           cmd.setUpdatedBy("1");
           cmd.execute();
           // Reaching this line means execute accepted an article with no pub source.
           fail("Expected RollbackException not seen.");
       }catch(RollbackException e){
           logger.debug("expected exception " + e + " seen.");
       }
    }

     /**
      * Each call inserts a new source row, so the two articles in the duplicate test have
      * different sources but share PubMed id 42.
      */
     private String addPubSource() throws Exception {
         AddPubSource cmd = new AddPubSource(conn);
         cmd.setName("foo journal");
         cmd.setType("unknown");
         cmd.execute();
         return cmd.getLastInsertId();
     }

    public void testInsertingArticlesWithDuplicatesRaisesException() throws Exception {
        AddArticle cmd = new AddArticle(conn);
        cmd.setTitle("This is a test of the emergency broadcast system");
        cmd.setType("abstract");
        cmd.setPubmedId("42");
        cmd.setUpdatedBy("1");
        cmd.setPubSourceId(addPubSource());
        cmd.execute();

        cmd = new AddArticle(conn);
        cmd.setTitle("This is another test");
        cmd.setType("abstract");
        cmd.setPubmedId("42");
        cmd.setUpdatedBy("1");
        cmd.setPubSourceId(addPubSource());
        try{
            cmd.execute();
            fail("duplicate pubmed id");
        }catch(Exception e){
            // expected.
            logger.debug("expected exception seen");
        }
    }

    public void testInsertOneArticle() throws Exception {
        AddArticle cmd = new AddArticle(conn);
        cmd.setTitle("This is a test of the emergency broadcast system");
        cmd.setType("abstract");
        cmd.setAbstractText("Foobar!");
        cmd.setUpdatedBy("1");
        cmd.setPubSourceId(addPubSource());
        cmd.execute();

        ArticleBean articleBean = BeanFactory.getArticleBean(conn, cmd.getArticleId());
        assertEquals("This is a test of the emergency broadcast system", articleBean.getTitle());
        assertEquals("Foobar!", articleBean.getAbstract());
        assertEquals("abstract", articleBean.getArticle_type());
        // Updater id "1" is expected to resolve to the user named MaintenanceUser in the test
        // data.
        assertEquals("MaintenanceUser", articleBean.getUpdatedByBean().getName());
    }
}
