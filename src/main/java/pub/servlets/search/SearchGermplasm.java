/*
 * Searches germplasms by the q parameter and shows them on the shared results page. Without q the
 * start page is shown. With it, a new searcher list is built around the request's connection and
 * the trimmed query runs through it. The results, start and original query are then set as request
 * attributes.
 */
package pub.servlets.search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.db.PubConnection;
import pub.db.search.SearchAllGermplasms;
import pub.db.search.SearchAllI;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.StringUtils;

public class SearchGermplasm implements RequestHandler {

    private List searchers;

    public SearchGermplasm() {
    }
    
    public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
        handleRequest(state.getRequest(), state.getResponse(), state.getConn(), state.getParent(), state);
    }
    
    private void handleRequest(HttpServletRequest req, HttpServletResponse res, PubConnection conn, PubServlet parentServlet, RequestHandlerState state) throws IOException, ServletException {
        String query = req.getParameter("q");
        if (query == null) {
            parentServlet.include("/jsp/search/SearchGermplasmStart.jsp", req, res);
            return;
        }

        // Searchers are rebuilt on each request because they hold that request's connection.
        // getResults depends on this having run first, since searchers is null until then.
        initializeSearchers(conn);
        List results = getResults(query.trim());
        req.setAttribute("results", results);
        req.setAttribute("start", getStart(req));
        req.setAttribute("q", query);
        parentServlet.include("/jsp/search/SearchAllObjectsResults.jsp", req, res);
    }
    
    /**
     * The start value is passed on as text, without the numeric check Results applies.
     */
    private String getStart(HttpServletRequest req) {
    	return StringUtils.safeGetParameter("start", req, "1");
    }
    
    private void initializeSearchers(PubConnection conn) {
    	searchers = new ArrayList();
    	searchers.add(new SearchAllGermplasms(conn));
    }
    
    /**
     * Concatenates each searcher's results in list order.
     */
    public List getResults(String query) {
        List results = new ArrayList();
        for (int i = 0; i < searchers.size(); i++) {
            results.addAll(((SearchAllI)searchers.get(i)).getResults(query));
        }
        return results;
    }
}
