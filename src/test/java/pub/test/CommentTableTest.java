/*
 * Tests moving comments from one term to another through CommentTable. setUp loads four terms from
 * an XML fixture with the bulk loader, keeps their beans, and fetches user "1", who is recorded on
 * the migration. Comments are added with the AddComment command, keyed by the table name
 * "pub_term" and the term id as a string.
 */
package pub.test;

import java.io.FileReader;
import java.util.List;

import pub.beans.BeanFactory;
import pub.beans.TermBean;
import pub.beans.UserBean;
import pub.db.CommentTable;
import pub.db.command.AddComment;

public class CommentTableTest extends DatabaseTestCase {

    TermBean termBean1;
    TermBean termBean2;
    TermBean termBean3;
    TermBean termBean4;
    
    CommentTable commentTable;
	
    UserBean userBean;
    
	public void setUp() throws Exception {
		super.setUp();
        
        addSomeTerms();
        
        commentTable = new CommentTable(conn);
        // Assumes the test database already holds a user with id 1.
        userBean = BeanFactory.getUserBean(conn, "1");
	}
    
	public void tearDown() throws Exception {
		super.tearDown();
	}
	
    /**
     * Relies on getTermsLoaded listing at least four ids, one for each term in four_go_terms.xml.
     * Each bean is checked non-null so that a failed load stops the test here.
     */
    private void addSomeTerms() throws Exception {
        pub.db.command.BulkTermLoader loader = new pub.db.command.BulkTermLoader(); 
        loader.setConnection(conn);
        loader.setReader(new FileReader(testDataPath("four_go_terms.xml")));
        loader.loadTerms();
        List termsLoaded = loader.getTermsLoaded();
        termBean1 = BeanFactory.getTermBean(conn, (String) termsLoaded.get(0));
        assertTrue(!termBean1.isNull());
        termBean2 = BeanFactory.getTermBean(conn, (String) termsLoaded.get(1));
        assertTrue(!termBean2.isNull());
        termBean3 = BeanFactory.getTermBean(conn, (String) termsLoaded.get(2));
        assertTrue(!termBean3.isNull());
        termBean4 = BeanFactory.getTermBean(conn, (String) termsLoaded.get(3));
        assertTrue(!termBean4.isNull());
    }
   
	public void testMigrateComments() throws Exception {
        addComment(termBean1, "This is a test");
	    addComment(termBean1, "Hello world!");
	    // Comments are looked up by table name plus the row id turned into a string by "" + id.
	    assertEquals(2, commentTable.getCommentBeans("pub_term", "" + termBean1.getId()).size());
	    
	    migrateComments(termBean1, termBean2);
        assertEquals(0, commentTable.getCommentBeans("pub_term", "" + termBean1.getId()).size());
        // After migration term1 has none left and term2 has both, so comments are moved, not
        // copied.
        assertEquals(2, commentTable.getCommentBeans("pub_term", "" + termBean2.getId()).size());
	}

    private void migrateComments(TermBean from, TermBean to) {
        commentTable.migrateComments(
                "pub_term", "" + from.getId(), 
                "pub_term", "" + to.getId(),
                userBean);
    }
    
	private void addComment(TermBean termBean, String msg) {
        AddComment cmd = new AddComment(conn);
        cmd.setComment(msg);
        cmd.setTableName("pub_term");
        cmd.setTableRowId(termBean.getId());
        // initialize is called after the setters and before execute.
        cmd.initialize();
        cmd.execute();
    }
}
