package pub.servlets.add;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.config.RequestHandlerConfig;
import pub.db.PubConnection;
import pub.servlets.DelegatorServlet;
import pub.servlets.MissingOrBadParameterException;
import pub.servlets.RequestHandlerStateImpl;
import pub.utils.StringUtils;

/**
 * The /Add servlet: hands the request to the handler configured as "add.&lt;dispatch&gt;". The
 * dispatch is the request attribute that a handler forwarding here sets (UpdateGeneHandler's
 * "sequence"), else the request parameter.
 */
public class Add extends DelegatorServlet {

    /**
     * Used for any dispatch with no configured handler, so an unknown object type sends the user
     * back to search rather than raising an error.
     */
    private String DEFAULT_HANDLER = "pub.servlets.BackToSearch";

    public Add() {
        super("add");
    }

    public void doService(HttpServletRequest request, HttpServletResponse response, PubConnection conn)
            throws IOException, ServletException {
        // A forwarded request still carries the forwarder's own "dispatch" parameter ("gene").
        String object_type = (String) request.getAttribute("dispatch");
        // An empty attribute counts as missing, like an empty parameter.
        if (StringUtils.isEmpty(object_type))
            object_type = request.getParameter("dispatch");
        // With no dispatch at all, the user sees the missing-parameter page rather than the search
        // page.
        if (StringUtils.isEmpty(object_type))
            throw new MissingOrBadParameterException("dispatch");

        // Each request gets a new handler and a new state holding its request, response and
        // connection.
        lookupHandler(object_type).handleRequest(new RequestHandlerStateImpl(request, response, conn, this));
    }

    public String getHandlerName(String objectType) {
        String handlerName = RequestHandlerConfig.getRequestHandlerConfig().getHandlerClass(delegatorType + "." + objectType);
        return handlerName != null ? handlerName : DEFAULT_HANDLER;
    }
}
