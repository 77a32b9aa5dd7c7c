package pub.test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;

import pub.db.command.AddUser;

/**
 * Base class of the tests that use the web application through HTTP: the application
 * (src/main/webapp: its web.xml, JSPs and tag library, with the classes of the test class path)
 * runs in an embedded Jetty on the testing database, started once for all tests. Each test has
 * the testing database anew (DatabaseTestCase's conn) and its own browser session:
 * <pre>
 *   addUser("ann", "secret", true);
 *   Response r = post("/Login", new String[] {"name", "ann", "password", "secret"});
 *   r = get("/Display?type=pub_term&amp;key=1");
 *   assertTrue(r.body.indexOf("...") &gt;= 0);
 * </pre>
 */
public abstract class WebTestCase extends DatabaseTestCase
{
    /** One answer: its status, body, and Location header (of a redirect), or null. */
    public static class Response
    {
        public int status;
        public String body;
        public String location;

        public boolean contains(String s) { return body.indexOf(s) >= 0; }
        public String toString() { return status + " " + location + "\n" + body; }
    }

    private static Server server;
    private static WebAppContext context;
    private static String base;

    private Map cookies = new HashMap();

    protected void setUp() throws Exception
    {
        super.setUp();
        startServer();
    }

    private static synchronized void startServer() throws Exception
    {
        // Runs only for the first test. The server and its context stay up for every later test in
        // the JVM, and synchronized keeps two setUps from starting two servers.
        if (server != null) return;
        // the servlets' PooledConnectionFactory connects to the "test" entry of databases.xml
        System.setProperty("pub.database", "test");
        System.setProperty("org.eclipse.jetty.LEVEL", "WARN");
        // Port 0 lets the system pick a free port; the actual port is read back into base once the
        // server has started.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        context = new WebAppContext("src/main/webapp", "/pub");
        // Classes from the test class path win over any the webapp carries, so the servlets run
        // the same code the tests compile against.
        context.setParentLoaderPriority(true);
        // The Jasper initializer, the InstanceManager and the initializer starter together enable
        // JSP compilation in the embedded context.
        context.setAttribute("org.eclipse.jetty.containerInitializers",
            Arrays.asList(new ContainerInitializer[] {new ContainerInitializer(new JettyJasperInitializer(), null)}));
        context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        context.addBean(new ServletContainerInitializersStarter(context), true);
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/pub";
    }

    /** The application's ServletContext (for its attributes, e.g. the ResourceManager). */
    protected static ServletContext getServletContext()
    {
        return context.getServletContext();
    }

    /** Maps a servlet of the tests at path, besides the application's own, once. */
    protected static synchronized void serve(String path, Class servletClass)
    {
        // The servlet is registered under its class name, so a second call with the same class is
        // skipped, even with another path.
        if (context.getServletHandler().getServlet(servletClass.getName()) == null)
            context.addServlet(new ServletHolder(servletClass.getName(), servletClass), path);
    }

    /** GET of path (under the application, e.g. "/Login?logout=1"). */
    protected Response get(String path) throws Exception
    {
        return send(path, null);
    }

    /** POST of path with the form parameters {name, value, name, value, ...}. */
    protected Response post(String path, String[] parameters) throws Exception
    {
        StringBuffer form = new StringBuffer();
        // Parameters go in pairs, so an odd-length array throws on its last name.
        for (int i = 0; i < parameters.length; i += 2)
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(parameters[i], "UTF-8"))
                .append('=').append(URLEncoder.encode(parameters[i + 1], "UTF-8"));
        return send(path, form.toString());
    }

    /** Runs an insert on conn and returns the new row's id. */
    protected String insert(String sql) throws Exception
    {
        Statement stmt = conn.createStatement();
        try {
            stmt.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
            ResultSet rs = stmt.getGeneratedKeys();
            return rs.next() ? rs.getString(1) : null;
        } finally {
            stmt.close();
        }
    }

    /** The first column of the first row that sql gives on conn, or null. */
    protected String query(String sql) throws Exception
    {
        Statement stmt = conn.createStatement();
        try {
            ResultSet rs = stmt.executeQuery(sql);
            return rs.next() ? rs.getString(1) : null;
        } finally {
            stmt.close();
        }
    }

    /** Logs in through the login form; true when the login page let the user in. */
    protected boolean login(String name, String password) throws Exception
    {
        // Only a 302 redirect counts as a successful login; a 200 that redraws the login form
        // counts as a failure.
        return post("/Login", new String[] {"name", name, "password", password}).status == 302;
    }

    /** Adds a pub_user row that can log in with this password, an editor or not. */
    protected void addUser(String name, String password, boolean editor)
    {
        AddUser cmd = new AddUser(conn);
        cmd.setName(name);
        cmd.setPassword(password);
        cmd.setCanLogin(true);
        cmd.setIsEditor(editor);
        cmd.execute();
    }

    private Response send(String path, String form) throws Exception
    {
        HttpURLConnection http = (HttpURLConnection)new URL(base + path).openConnection();
        // Redirects are not followed, so tests can see the 302 status and its Location header.
        http.setInstanceFollowRedirects(false);
        StringBuffer cookie = new StringBuffer();
        // Sends every cookie kept for this test as one header, for example "a=1; b=2".
        for (Iterator i = cookies.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry)i.next();
            cookie.append(cookie.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
        }
        if (cookie.length() > 0) http.setRequestProperty("Cookie", cookie.toString());
        if (form != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = http.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        Response response = new Response();
        response.status = http.getResponseCode();
        response.location = http.getHeaderField("Location");
        List setCookies = (List)http.getHeaderFields().get("Set-Cookie");
        for (int i = 0; setCookies != null && i < setCookies.size(); i++) {
            // Only the name=value part before the first ';' is kept, so attributes such as Path
            // and Expires are dropped. A later cookie with the same name replaces the earlier one.
            String c = ((String)setCookies.get(i)).split(";")[0];
            cookies.put(c.substring(0, c.indexOf('=')), c.substring(c.indexOf('=') + 1));
        }
        // For a status of 400 or more the body comes from the error stream. That stream may be
        // null, which gives an empty body.
        InputStream in = response.status < 400 ? http.getInputStream() : http.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        // The body is always decoded as UTF-8, whatever charset the response declares.
        response.body = bytes.toString("UTF-8");
        return response;
    }
}
