/*
 * Runs the application's servlets over HTTP to check login, password storage, read-only
 * connections for non-editors and the rollback after an I/O error. It also checks the resource
 * manager's status page and refresh thread, and the dispatch and redirect rules of /Add and
 * /SelectReference. WriteProbe and WriteThenFail are extra servlets mounted with serve, so a test
 * can write on the request's connection and watch what the application does with the write.
 * refreshThreads counts live threads by class name, which lets a test see the ResourceManager
 * servlet's refresh thread end on stop and return on start.
 */
package pub.test;

import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import pub.beans.UserBean;
import pub.beans.factories.UserBeanFactory;
import pub.db.PubConnection;
import pub.resource.ResourceGenerator;
import pub.resource.ResourceManager;
import pub.servlets.PubServlet;
import pub.startup.ResourceManagerServlet;

/**
 * The web application as a browser uses it: its servlets, delegators, login, error pages and
 * resource manager, through HTTP.
 */
public class WebAppTest extends WebTestCase
{
    /** Tries to change the database on the request's connection: adds the term "written". */
    public static class WriteProbe extends PubServlet
    {
        /**
         * Writes one row and answers "written"; for a non-editor the tests expect the page "Only
         * an editor may change the database" instead. The SQLException is wrapped because this
         * method declares only IOException.
         */
        public void doService(HttpServletRequest req, HttpServletResponse res, PubConnection conn) throws IOException
        {
            try {
                PreparedStatement stmt = conn.prepareStatement("insert into pub_term (name) values ('written')");
                stmt.executeUpdate();
                stmt.close();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            res.getWriter().write("written");
        }
    }

    /** Changes the database, then fails with an I/O error, as when the browser has gone away. */
    public static class WriteThenFail extends WriteProbe
    {
        public void doService(HttpServletRequest req, HttpServletResponse res, PubConnection conn) throws IOException
        {
            // The write happens first, so a 500 with no "written" row left proves the failure
            // rolled the write back.
            super.doService(req, res, conn);
            throw new IOException("Connection reset");
        }
    }

    /** The number of running refresh threads of ResourceManagerServlet. */
    private static int refreshThreads()
    {
        // Counts threads whose class is nested in ResourceManagerServlet, meaning its name starts
        // with that class's name and $, taken from a snapshot of all live threads.
        int n = 0;
        for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext(); )
            if (((Thread)i.next()).getClass().getName().startsWith(ResourceManagerServlet.class.getName() + "$")) n++;
        return n;
    }

    public void testLoginLogoutAndWrongPassword() throws Exception
    {
        addUser("ann", "secret", true);
        assertFalse(login("ann", "wrong"));
        assertTrue(get("/Login").contains("name=\"password\""));
        assertTrue(post("/Login", new String[] {"name", "ann", "password", "wrong"}).contains("Wrong user name or password"));

        // A return_url inside the application is followed.
        Response r = post("/Login", new String[] {"name", "ann", "password", "secret", "return_url", "/pub/Login?x=1"});
        assertEquals(302, r.status);
        assertTrue(r.location, r.location.endsWith("/pub/Login?x=1"));
        // An external return_url is replaced by the login page itself.
        r = post("/Login", new String[] {"name", "ann", "password", "secret", "return_url", "http://example.org/"});
        assertTrue(r.location, r.location.endsWith("/pub/Login"));
        assertTrue(get("/Login").contains("logged in as <b>ann</b>, an editor"));

        assertTrue(get("/Login?logout=1").contains("You have logged out"));
        r = get("/Login");
        assertFalse(r.contains("logged in as"));
        assertTrue(r.contains("name=\"password\""));
    }

    public void testSamePasswordStoredSaltedAndBothLogIn() throws Exception
    {
        addUser("ann", "secret", true);
        addUser("bob", "secret", false);
        // The same password for two users gives two different stored values, yet both users log
        // in.
        assertFalse(query("select passwd from pub_user where name = 'ann'")
                    .equals(query("select passwd from pub_user where name = 'bob'")));
        assertTrue(login("ann", "secret"));
        assertTrue(login("bob", "secret"));
        // a row kept as MD5 hex, as README's first editor is, still logs in
        insert("insert into pub_user (name, passwd, can_login, is_editor) values ('cal', MD5('secret'), 'y', 'y')");
        assertTrue(login("cal", "secret"));
    }

    public void testLoginBeanHidesStoredPassword() throws Exception
    {
        addUser("ann", "secret", true);
        UserBean user = new UserBeanFactory().getLoginBean(conn, "ann", "secret");
        // attributes is private, so reflection reads the map the bean holds; its passwd entry must
        // be the mask, not the stored value.
        Field attributes = UserBean.class.getDeclaredField("attributes");
        attributes.setAccessible(true);
        assertEquals("** OBSCURED **", ((Map)attributes.get(user)).get("passwd"));
    }

    public void testOnlyEditorsGetReadWriteConnection() throws Exception
    {
        serve("/test/WriteProbe", WriteProbe.class);
        // While logged out, the probe is refused.
        assertTrue(get("/test/WriteProbe").contains("Only an editor may change the database"));
        addUser("bob", "pw", false);
        assertTrue(login("bob", "pw"));
        // A logged-in non-editor is refused too; only eve, an editor, gets the write through.
        assertTrue(get("/test/WriteProbe").contains("Only an editor may change the database"));
        addUser("eve", "pw", true);
        assertTrue(login("eve", "pw"));
        assertEquals("written", get("/test/WriteProbe").body);
    }

    public void testResourceManagerStatusPage() throws Exception
    {
        ResourceManager manager = (ResourceManager)getServletContext().getAttribute("pub.resource.ResourceManager");
        // A generator named test.users that has not run yet shows as null and true on the status
        // page, where each line is a name, a time and a flag separated by tabs.
        manager.setGenerator("test.users", new ResourceGenerator() {
            public Object generate(PubConnection c) { return "made"; }
        });
        assertTrue(get("/ResourceManager").contains("test.users\tnull\ttrue\n"));
        manager.flushAll();
        Response r = get("/ResourceManager");
        assertEquals(200, r.status);
        // After flushAll the line carries a time as hh:mm:ss and the flag false.
        assertTrue(r.toString(), r.body.matches("(?s).*test\\.users\\t[^\\t]*\\d\\d:\\d\\d:\\d\\d[^\\t]*\\tfalse\\n.*"));
    }

    public void testResourceRefreshEndsWhenServletStops() throws Exception
    {
        // Fetches the holder of the servlet named ResourceManager from the Jetty context behind
        // the servlet context.
        ServletHolder holder = ((ServletContextHandler)ContextHandler.getContextHandler(getServletContext()))
            .getServletHandler().getServlet("ResourceManager");
        // Exactly one refresh thread runs while the servlet is up.
        assertEquals(1, refreshThreads());
        holder.stop();
        try {
            // Polls at most 100 times, 100 ms apart, which gives the thread up to ten seconds to
            // end.
            for (int wait = 0; wait < 100 && refreshThreads() > 0; wait++) Thread.sleep(100);
            assertEquals(0, refreshThreads());
        } finally {
            // Restarts the servlet in finally, so it runs again even when the assertion fails;
            // afterwards a request succeeds and one thread runs, not two.
            holder.start();
        }
        assertEquals(200, get("/ResourceManager").status);
        assertEquals(1, refreshThreads());
    }

    public void testIOExceptionRollsBack() throws Exception
    {
        serve("/test/WriteThenFail", WriteThenFail.class);
        addUser("eve", "pw", true);
        assertTrue(login("eve", "pw"));
        assertEquals(500, get("/test/WriteThenFail").status);
        assertEquals("0", query("select count(*) from pub_term where name = 'written'"));
    }

    public void testAddDispatches() throws Exception
    {
        // Without dispatch, the page names the missing parameter.
        assertTrue(get("/Add").contains("<b>dispatch</b>"));
        Response r = get("/Add?dispatch=nosuch");
        // An unknown dispatch redirects to the article search.
        assertEquals(302, r.status);
        assertTrue(r.location, r.location.endsWith("/pub/Search?middle_page=articles"));
    }

    public void testSelectReferenceReturnsReferenceId() throws Exception
    {
        String id = insert("insert into pub_reference (table_name, table_id) values ('pub_article', 7)");
        // The return_url is URL-encoded: %3F and %3D decode to ? and =, giving
        // /pub/DisplayAnnotation?term_id=3, to which the id of the reference for article 7 is
        // added after &.
        Response r = get("/SelectReference?source_table=article&source_id=7&return_url=/pub/DisplayAnnotation%3Fterm_id%3D3");
        assertEquals(302, r.status);
        assertTrue(r.location, r.location.endsWith("/pub/DisplayAnnotation?term_id=3&pub_reference_id=" + id));
        // No reference exists for source_id 8, so that field is reported; an external return_url
        // is refused in the same way.
        assertTrue(get("/SelectReference?source_table=article&source_id=8&return_url=/pub/x").contains("<b>source_id</b>"));
        assertTrue(get("/SelectReference?source_table=article&source_id=7&return_url=http://example.org/").contains("<b>return_url</b>"));
    }
}
