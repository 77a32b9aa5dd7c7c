package pub.servlets.update;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.db.PubCommunicationTable;
import pub.db.PubConnection;
import pub.db.UrlLinkingTable;
import pub.db.UrlTable;
import pub.servlets.FormErrors;
import pub.servlets.Login;
import pub.servlets.MissingOrBadParameterException;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.LogFactory;
import pub.utils.StringUtils;

/**
 * Implements RequestHandler interface to update an existing pub communication entry to PUB databases.
 *
 */

public class Communication implements RequestHandler {

    /**
     * parent servlet
     */
    private PubServlet parentServlet;

    /**
     * connection to PUB DB
     */
    private PubConnection conn;


    /**
     * Implements the RequestHandler's interface for detail request.
     *
     * @param state RequestHandlerState
     * @throws IOException
     * @throws ServletException
     */
    public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
        handleRequest(state.getRequest(), state.getResponse(), state.getConn(), state.getParent(), state);
    }


    /**
     * Processes the HTTP <code>doService</code> request.
     *
     * @param request an HttpServlet request object
     * @param response an HttpServlet response object
     * @param conn an open connection to PUB databases
     * @throws IOException indicates a I/O error
     * @throws ServletException indicates a servlet error
     */
    private void handleRequest(HttpServletRequest request, HttpServletResponse response, PubConnection conn, PubServlet parentServlet, RequestHandlerState state)
        throws IOException, ServletException {

        // Both fields are overwritten per request; validate, doUpdate and the error page read them
        // from here.
        this.parentServlet = parentServlet;
        this.conn = conn;

        String return_url = request.getParameter("return_url");

        // An absent return_url fails with a plain ServletException, and one that isLocalUrl
        // rejects fails as a bad parameter.
        if (return_url == null) {
            throw new ServletException("return_url is a required parameter");
        }
        if (!StringUtils.isLocalUrl(return_url, request.getServerName())) {
            throw new MissingOrBadParameterException("return_url");
        }

        // The return_url checks run first, so an unusable return_url fails even for a user who is
        // not logged in.
        String user_id = Login.getUserId(request);
        if (user_id == null) {
            Login.redirectToLoginServlet(request, response);
            return;
        }

        // Validate the form. If there are errors, show the form again
        // with errors displayed. Otherwise commit the changes.
        FormErrors errors = new FormErrors();
        validate(errors, request);
        if (errors.size() > 0) {
            request.setAttribute("pub.servlets.errors", errors);
            // On errors the shared form error page is included instead of redirecting, and nothing
            // is written.
            redirectToErrorPage(request, response);
        }
        else{
            doUpdate(request, user_id);
            response.sendRedirect(return_url);
        }
    }


    /**
     * Checks if there type errors from data type and business logic point of view.
     *
     * @param errors associate array of Errors
     * @param request the HttpServletRequest object
     * @throws UnsupportedEncodingException ecoding error
     */
    public void validate(FormErrors errors, HttpServletRequest request) throws UnsupportedEncodingException {
        
        String url = "";

        // A blank or whitespace-only url is skipped, so no url is looked up or linked.
        if (request.getParameter("url").trim().length() > 0) {
            url = request.getParameter("url").trim();
            String url_id = checkUrl(url);
            // A found id is handed to doUpdate only through the request attribute "url_id"; that
            // attribute decides whether a link is made.
            if (url_id != null && url_id.length() > 0) {
                request.setAttribute("url_id", url_id);
            }
            else {
                String pub_communication_id = StringUtils.safeGetParameter("pub_communication_id", request, "");
                // Both query values are URL-encoded as UTF-8 so the add page receives them intact;
                // for example "a b&c" becomes "a+b%26c".
                String add_url = StringUtils.getBaseContextPath(request) + "/Add?dispatch=url&new_url=" + URLEncoder.encode(url, "UTF-8") + "&pub_communication_id=" + URLEncoder.encode(pub_communication_id, "UTF-8");
                errors.add("The url is not existing in pub DB", "Go <A href=" + add_url + "> Here </A> to Add");
            }
        }
    }


    /**
     * Performs the actual update.
     *
     * @param request an HttpServletRequest object
     * @param user_id the user being logged in
     * @see pub.db.PubCommunicationTable
     */
    public void doUpdate(HttpServletRequest request, String user_id) {
        // An absent pub_communication_id becomes "" and is passed on unchanged.
        String pub_communication_id = StringUtils.safeGetParameter("pub_communication_id", request, "");
        updateCommunicationTable(pub_communication_id, request, user_id);
        // The url is linked only after all communication fields have been written.
        if (request.getAttribute("url_id") != null) {
            String url_id = (String)request.getAttribute("url_id");
            linkUrl(pub_communication_id, url_id, user_id);
        }
    }


    /**
     * Checks if the given urle existing in database.
     *
     * @param url the url
     * @return url existing in database or not
     */
    private String checkUrl(String url) {

        UrlTable table = new UrlTable(conn);
        return table.lookupUrl(url);
    }


    /**
     * Creates a link between a publication and a url.
     *
     * @param pub_communication_id primary key of pub communication table
     * @param url_id the url id
     * @param user_id the user being logged in
     */
    private void linkUrl(String pub_communication_id, String url_id, String user_id) {
        UrlLinkingTable link = new UrlLinkingTable(conn);
        link.linkUrlWithCommunication(pub_communication_id, url_id, user_id);
    }


    /**
     * Updates the communication table.
     *
     * @param pub_communication_id primary key of pub communication table
     * @param request the HttpServletRequest object
     * @param user_id the user being logged in
     */
    private void updateCommunicationTable(String pub_communication_id, HttpServletRequest request, String user_id) {
        PubCommunicationTable table = new PubCommunicationTable(conn);
        // Every listed field is written on each save; an absent parameter is written as "".
        String[] param_names = {"name", "author", "communication", "is_obsolete"};
        try {
            for(int i = 0; i < param_names.length; i++) {
                String name = param_names[i];
                String value = StringUtils.safeGetParameter(name, request, "");
                table.updateThisField(pub_communication_id, name, value, user_id);
            }
        }
        catch (SQLException e) {
            // The failure is logged and rethrown unchecked; fields written before the failing one
            // are not undone here.
            LogFactory.getLogger(getClass()).warn("SQL Exception:In update pub communication" + e);
            throw new RuntimeException(e);
        }
    }


    /**
     * Shows form error page.
     *
     * @param request an HttpServletRequest object
     * @param response an HttpServletResponse object
     * @throws IOException indicates a I/O error
     * @throws ServletException indicates a servlet error
     */
    private void redirectToErrorPage(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        parentServlet.include("/jsp/form_error.jsp", request, response);
    }
    
}
