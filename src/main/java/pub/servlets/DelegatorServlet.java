package pub.servlets;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * A servlet that hands each request to a RequestHandler chosen by name: getHandlerName turns the
 * request's name into the handler configured under "&lt;delegatorType&gt;.&lt;name&gt;" in
 * pub/config/RequestHandlers.conf, which is either a RequestHandler class or a path in this web
 * application (a JSP) that is included.
 */
public abstract class DelegatorServlet extends PubServlet
{
    protected String delegatorType;

    public DelegatorServlet(String delegatorType)
    {
        this.delegatorType = delegatorType;
    }

    /** The class name or path of the handler for name, or null when none is configured. */
    public abstract String getHandlerName(String name);

    /** A new handler for each request, since handlers keep the request in their fields. */
    public RequestHandler lookupHandler(String name) throws ServletException
    {
        final String target = getHandlerName(name);
        // Handlers are only looked up, never guessed: an unconfigured name is a servlet error.
        if (target == null)
            throw new ServletException("No " + delegatorType + " handler for '" + name + "'");
        // A target that starts with "/" is a path to include, not a class.
        if (target.startsWith("/")) {
            return new RequestHandler() {
                public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
                    // not state.include, which wraps the page's exceptions (e.g. a missing
                    // parameter) in a RuntimeException that PubServlet can only report as a failure
                    state.getParent().include(target, state.getRequest(), state.getResponse());
                }
            };
        }
        try {
            // The class needs a public no-argument constructor. Any failure to load or build it
            // becomes a ServletException that keeps the cause.
            return (RequestHandler)Class.forName(target).newInstance();
        } catch (Exception e) {
            throw new ServletException("Cannot make the " + delegatorType + " handler " + target, e);
        }
    }
}
