/*
 * Tests annotation tasks against a test database. setUp inserts five users directly with SQL, two
 * without and three with auto_annotate, then loads sample terms. Tests add a task for a user and
 * term through AddAnnotationTask, drop it through DropAnnotationTask, and check the user's count
 * of unfinished tasks after each step.
 */
package pub.test;

import java.sql.PreparedStatement;
import java.util.List;

import pub.beans.AnnotationTaskBean;
import pub.beans.BeanFactory;
import pub.beans.UserBean;
import pub.db.UserTable;
import pub.db.command.AddAnnotationTask;
import pub.db.command.DropAnnotationTask;

/**
 * Class requires annotation task table.
 */
public class AnnotationTaskTest extends DatabaseTestCase {
    /**
     * Term ids as strings from SampleData, indexed by position in addTask.
     */
    private List termsLoaded;
    
    private List users;
    
    private UserTable userTable;


    public void setUp() throws Exception {
        super.setUp();
        this.userTable = new UserTable(conn);
        addUsers();
        addTerms();
    }


    private void addUsers() throws Exception {
        addTemporaryUser("tester1", false);
        addTemporaryUser("tester2", false);
        addTemporaryUser("tester3", true);
        addTemporaryUser("tester4", true);
        addTemporaryUser("tester5", true);
    }


    /**
     * Inserts a user row by name; auto_annotate is stored as "y" or "n", and the statement is
     * closed in finally even if the insert fails.
     */
    private void addTemporaryUser(String name, boolean auto_annotate) throws Exception{
        PreparedStatement stmt = conn.prepareStatement(
                                                       "insert into pub_user " +
                                                              "(name, auto_annotate) " +
                                                              "values (?, ?)");
        try{
            stmt.setString(1, name);
            stmt.setString(2, auto_annotate ? "y" : "n");
            stmt.executeUpdate();
        }
        finally{
            stmt.close();
        }
    }
    
    
    private void addTerms() throws Exception {
        termsLoaded = SampleData.addTerms(conn);
    }


    private UserBean getUserBean(String name) {
        // Looks up the user id by name and builds a fresh bean on each call, so task counts
        // reflect the database at that moment.
        return BeanFactory.getUserBean(conn, this.userTable.lookup(name));
    }


    public void testAddTask() throws Exception {
        assertEquals(0, getUserBean("tester3").getUnfinishedAnnotationTasks().size());
        addTask("tester3", 0);
        assertEquals(1, getUserBean("tester3").getUnfinishedAnnotationTasks().size());
        // tester1 still has no tasks, showing that a task is tied only to the user it was added
        // for.
        assertEquals(0, getUserBean("tester1").getUnfinishedAnnotationTasks().size());
    }


    private void addTask(String userName, int term_index) throws Exception {
        AddAnnotationTask cmd = new AddAnnotationTask(conn);
        // Both ids arrive as strings and are parsed to int; the command is given its fields, then
        // initialize, then execute.
        cmd.setUserId(Integer.parseInt(userTable.lookup(userName)));
        cmd.setTermId(Integer.parseInt((String) termsLoaded.get(term_index)));
        cmd.initialize();
        cmd.execute();
    }


    public void testDropTask() throws Exception {
        addTask("tester3", 0);
        DropAnnotationTask cmd = new DropAnnotationTask(conn);
        // Only one task exists after addTask, so index 0 is that task's id.
        cmd.setAnnotationTaskId(((AnnotationTaskBean) getUserBean("tester3")
                .getUnfinishedAnnotationTasks().get(0)).getId());
        cmd.initialize();
        cmd.execute();
        assertEquals(0, getUserBean("tester3").getUnfinishedAnnotationTasks().size());
    }

}
