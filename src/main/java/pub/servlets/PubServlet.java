/*
 * Base for servlets that send both GET and POST through doIt, which runs the subclass's doService
 * inside a database transaction tied to the request. The first servlet to handle a request opens
 * the connection and stores it as a request attribute, so servlets it includes or forwards to
 * share the same connection. That connection is read-write for logged-in editors and read-only
 * otherwise, and only the servlet that opened it frees it. Work is committed after doService
 * returns. Constraint failures are rolled back and shown on an error page, while most other
 * failures are rolled back, logged with the request's parameters and attributes, and rethrown.
 * Subclasses also get helpers for redirects, includes, forwards and required-parameter checks.
 */
package pub.servlets;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import pub.beans.UserBean;
import pub.db.ConnectionFactory;
import pub.db.ConnectionFactoryManager;
import pub.db.PubConnection;
import pub.resource.ResourceManager;
import pub.utils.LogFactory;
import pub.utils.Logger;
import pub.utils.PubProperties;
import pub.utils.StringMap;
import pub.utils.StringUtils;

public abstract class PubServlet extends HttpServlet
{
    /**
     * Pooled factory fetched once per servlet instance; each request's owning servlet borrows one
     * connection from it.
     */
    private ConnectionFactory connFactory = ConnectionFactoryManager.getInstance().getPooledFactory();

    /**
     * Request attribute key for a List of String debug messages; doIt seeds it and
     * RequestHandlerStateImpl.addDebugFooterMessage appends to it.
     */
    public static final String DEBUG_FOOTER_MESSAGES = "pub.debug.footer.messages";

    /**
     * Request attribute holding the shared connection; if it is already present, a nested servlet
     * knows an outer one owns the connection.
     */
    private static final String TOPLEVEL_DB_CONNECTION = "writableConnection";
    private static Logger logger = LogFactory.getLogger(PubServlet.class);
    /**
     * Subclass work for one request; the connection has autocommit off and is committed by doIt
     * only if this returns normally, and when this servlet owns the connection any redirect is
     * held until after that commit.
     */
    public abstract void doService(HttpServletRequest request, HttpServletResponse response, PubConnection writableConnection) throws IOException, ServletException;

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        doIt(request, response);
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        doIt(request, response);
    }

    /**
     * Runs doService inside a transaction. On ServletException, ConstraintException,
     * RuntimeException or IOException the connection is rolled back (except ServletException in
     * the test environment), and the connection is released in finally only when this call
     * created it.
     */
    protected void doIt(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        response.setContentType("text/html");

        long startTime = System.currentTimeMillis();
        logger.debug("Start: " + StringUtils.getSelfUrl2(request));

        PubConnection writableConnection = null;
        boolean connFromMe = false;
        try
        {
            initializeDebugFooterMessages(request);
            // True only when no outer servlet has stored a connection yet, which makes this call
            // the owner that must free it.
            connFromMe = setToplevelDatabaseConnection(request);
            writableConnection = (PubConnection)request.getAttribute(TOPLEVEL_DB_CONNECTION);
            try
            {
                // The servlet that owns the connection holds a redirect back until the commit, so
                // the page redirected to shows the change.
                CommitFirstResponse held = connFromMe ? new CommitFirstResponse(response) : null;
                // Example: doService calls redirect("/list", ...) under context path "/pub"; the
                // wrapper records "/pub/list" and nothing reaches the client yet.
                doService(request, held != null ? held : response, writableConnection);
                // Commit runs for nested servlets too, not only the owner. If it throws
                // SQLException, none of the catches below match: the held redirect is never sent,
                // finally still frees the connection, and the outer catch logs the error.
                writableConnection.commit();
                if (held != null) held.sendHeldRedirect();
            }
            catch (ServletException e)
            {
                handleServletException(e, request, response, writableConnection);
            }
            catch (ConstraintException e)
            {
                handleConstraintException(e, request, response, writableConnection);
            }
            catch (RuntimeException e)
            {
                // Rolled back and rethrown, so the timing log at the end is skipped.
                handleRuntimeException(e, request, writableConnection);
            }
            catch (IOException e)
            {
                // Rolled back here, or restoring autocommit when the connection is freed would
                // commit the unfinished changes.
                logTheError(e, request);
                logger.warn("Rolling back database");
                writableConnection.rollback();
                throw e;
            }
            finally
            {
                // Only the owner frees the connection; a nested servlet leaves it in place for the
                // outer doIt, which still needs it.
                if (connFromMe)
                    unsetToplevelDatabaseConnection(request, writableConnection);
            }
        }
        catch (SQLException e)
        {
            // SQLExceptions from opening, committing, rolling back or freeing the connection end
            // up here and are only logged, so the request returns normally with whatever response
            // has been written.
            logTheError(e, request);
        }

        long endTime = System.currentTimeMillis();
        // Reached only when no exception escapes; any exception rethrown above skips this timing
        // line.
        logger.debug("*** TIMING " + getClass().getName() + ".doService " + (endTime - startTime));
    }

    private void initializeDebugFooterMessages(HttpServletRequest request)
    {
        // Only the first servlet in a request creates the list, so its first message names the
        // outermost servlet class.
        if (request.getAttribute(DEBUG_FOOTER_MESSAGES) == null)
        {
            List<String> msgs = new ArrayList<String>();
            msgs.add("Servlet class: " + getClass());
            request.setAttribute(DEBUG_FOOTER_MESSAGES, msgs);
        }
    }

    /**
     * Returns true only when it had to open and store a connection; false means an outer servlet
     * already owns the one on the request.
     */
    private boolean setToplevelDatabaseConnection(HttpServletRequest request) throws SQLException
    {
        // Remember: only top-level servlets should call freeConnection!!!
        if (request.getAttribute(TOPLEVEL_DB_CONNECTION) == null)
        {
            if (isAllowedToWriteToDatabase(request))
            {
                PubConnection conn = connFactory.getReadWriteConnection();
                // Autocommit is off for both kinds of connection, so read-only ones go through the
                // same commit and rollback path in doIt.
                conn.setAutoCommit(false);
                request.setAttribute(TOPLEVEL_DB_CONNECTION, conn);
            }
            else
            {
                PubConnection conn = connFactory.getReadOnlyConnection();
                conn.setAutoCommit(false);
                request.setAttribute(TOPLEVEL_DB_CONNECTION, conn);
            }
            return true;
        }
        return false;
    }

    private boolean isAllowedToWriteToDatabase(HttpServletRequest request)
    {
        // Short-circuits, so the session's user bean is read only when a user is logged in.
        return isUserLoggedIn(request) && getUserBean(request).isEditor();
    }

    private void unsetToplevelDatabaseConnection(HttpServletRequest request, PubConnection writableConnection)
            throws SQLException
    {
        // Autocommit is restored before the connection goes back to the pool, so it is returned in
        // the JDBC default mode.
        writableConnection.setAutoCommit(true);
        writableConnection.freeConnection();
        // Setting a request attribute to null removes it, so a later doIt on the same request
        // would open a fresh connection.
        request.setAttribute(TOPLEVEL_DB_CONNECTION, null);
    }

    private void handleRuntimeException(RuntimeException e, HttpServletRequest request, PubConnection conn)
    throws SQLException
    {
        logTheError(e, request);
        logger.warn("Rolling back database");
        conn.rollback();
        throw e;
    }

    private void handleServletException(ServletException e, HttpServletRequest request, HttpServletResponse response,
            PubConnection conn) throws IOException, ServletException, SQLException
    {
        // A ConstraintException wrapped in a ServletException is unwrapped and handled like a
        // direct one, so it gets the error page instead of being rethrown.
        if (e.getRootCause() instanceof ConstraintException)
            handleConstraintException((ConstraintException)e.getRootCause(), request, response, conn);
        else
        {
            logTheError(e, request);
            if (PubProperties.isTestEnvironment())
                logger.warn("Test environment is NOT rolling back.");
            else
                conn.rollback();
            throw e;
        }
    }

    private void handleConstraintException(ConstraintException e, HttpServletRequest request,
            HttpServletResponse response, PubConnection conn) throws IOException, SQLException
    {
        logTheError(e, request);
        logger.warn("Rolling back database");
        // Rolled back before the page is rendered; the exception is not rethrown, so doIt finishes
        // normally with the constraint page as the response.
        conn.rollback();
        showConstraintErrorPage(e, request, response);
    }

    private void showConstraintErrorPage(ConstraintException e, HttpServletRequest req, HttpServletResponse res)
    throws IOException
    {
        try
        {
            // The JSP named by the exception reads it from the "error" request attribute.
            req.setAttribute("error", e);
            include(e.getPresentationJsp(), req, res);
        }
        catch (ServletException e2)
        {
            // Fallback when the presentation JSP itself fails: a plain-text message naming both
            // errors and the JSP path.
            res.setContentType("text/plain");
            PrintWriter writer = res.getWriter();
            writer.write("Constraint error.\n\n" + e);
            writer.write("\n\nWhile trying to report this, I also ran into: " + e2);
            writer.write("(" + e.getPresentationJsp() + ")");
            writer.close();
        }
    }

    private void logTheError(Throwable e, HttpServletRequest request)
    {
        // Logs the exception, then the request's parameters, its attribute names and the full
        // stack trace, as separate warnings.
        logger.warn(e);
        logger.warn("Parameters: " + StringMap.fromServletRequest(request));
        logger.warn("Attribute keys: " + enumerationToList(request.getAttributeNames()));
        logger.warn(StringUtils.getStackTrace(e));
    }

    protected ResourceManager getResourceManager()
    {
        // Looked up from a servlet context attribute; returns null if nothing has been stored
        // under that name.
        return (ResourceManager)getServletConfig().getServletContext().getAttribute("pub.resource.ResourceManager");
    }

    public UserBean getUserBean(HttpServletRequest req)
    {
        // getSession() creates a session if none exists; the result is null when no bean has been
        // stored.
        return (UserBean)req.getSession().getAttribute("userBean");
    }

    public boolean isUserLoggedIn(HttpServletRequest req)
    {
        return Login.getUserId(req) != null;
    }

    /** Checks for presence of required parameter, throwing a ServletException with message if not present.
     @param param Parameter name */
    public void requires(HttpServletRequest req, String param) throws ServletException
    {
        // A whitespace-only value counts as missing; for example, a parameter of "  " trims to
        // length 0 and throws.
        if (req.getParameter(param) == null || req.getParameter(param).trim().length() == 0)
            throw new ServletException ("required parameter '" + param + "' is missing");
    }

    public void redirect(String location, HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        // Absolute http or https URLs pass through unchanged; anything else gets the context path
        // prefixed. When given the response doIt passed to the owning servlet's doService, the
        // redirect is held until the commit.
        if (location.startsWith("http:") || location.startsWith("https:"))
            response.sendRedirect(location);
        else
            response.sendRedirect(request.getContextPath() + location);
    }

    public void include(String location, HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
    {
        logger.debug("include " + location);
        RequestDispatcher dispatcher = getServletContext()
            .getRequestDispatcher(location);
        // Output is written into the same response, and the target shares this request, including
        // the connection attribute.
        dispatcher.include(request, response);
    }

    public void includeWithClear(String location, HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
    {
        logger.debug("include " + location);
        RequestDispatcher dispatcher = getServletContext()
            .getRequestDispatcher(locationWithNulledParameters(location, request));
        dispatcher.include(request, response);
    }

    public void forward(String location, HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
    {
        RequestDispatcher dispatcher = getServletContext()
            .getRequestDispatcher(location);
        dispatcher.forward(request, response);
    }

    public void forwardWithClear(String location, HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
    {
        RequestDispatcher dispatcher = getServletContext()
        .getRequestDispatcher(locationWithNulledParameters(location, request));
        dispatcher.forward(request, response);
    }

    private String locationWithNulledParameters(String location, HttpServletRequest request)
    {
        return StringUtils.obliterateUnusedParameters(location, enumerationToList(request.getParameterNames()));
    }

    /**
     * Drains the enumeration into a raw list in enumeration order; the enumeration is used up
     * afterwards.
     */
    private List enumerationToList(Enumeration e)
    {
        List result = new ArrayList();
        while (e.hasMoreElements())
            result.add(e.nextElement());
        return result;
    }

    /** A response whose redirect is sent only when sendHeldRedirect is called. */
    private static class CommitFirstResponse extends HttpServletResponseWrapper
    {
        /**
         * Last location passed to sendRedirect; null means no redirect was asked for.
         */
        private String location;

        CommitFirstResponse(HttpServletResponse response)
        {
            super(response);
        }

        /**
         * Overrides the wrapped sendRedirect without calling it, so the underlying response stays
         * uncommitted; a second call replaces the first location.
         */
        public void sendRedirect(String location)
        {
            this.location = location;
        }

        void sendHeldRedirect() throws IOException
        {
            // Does nothing when no redirect was recorded, so normal page output is left as
            // written.
            if (location != null) super.sendRedirect(location);
        }
    }
}
