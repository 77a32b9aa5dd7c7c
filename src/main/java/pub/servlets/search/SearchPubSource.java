/*
 * Searches publication sources by the q parameter through two searchers, SearchAllPubSource and
 * SearchAllPubSourceAlias. Without q the start page is shown. Otherwise a searcher list bound to
 * the request's connection is built and the trimmed query runs through each searcher. The
 * concatenated results and the start go to the shared results page.
 */
package pub.servlets.search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.db.PubConnection;
import pub.db.search.SearchAllI;
import pub.db.search.SearchAllPubSource;
import pub.db.search.SearchAllPubSourceAlias;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.StringUtils;

public class SearchPubSource implements RequestHandler {

    private List searchers;

    public SearchPubSource() {
    }
    
    public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
        handleRequest(state.getRequest(), state.getResponse(), state.getConn(), state.getParent(), state);
    }
    
    private void handleRequest(HttpServletRequest req, HttpServletResponse res, PubConnection conn, PubServlet parentServlet, RequestHandlerState state) throws IOException, ServletException {
        String query = req.getParameter("q");
        if (query == null) {
            parentServlet.include("/jsp/search/SearchPubSourceStart.jsp", req, res);
            return;
        }

        // Rebuilt per request because both searchers take the request's connection. getResults
        // needs this to have run first.
        initializeSearchers(conn);
        List results = getResults(query.trim());
        req.setAttribute("results", results);
        req.setAttribute("start", getStart(req));
        // Unlike the germplasm and phenotype handlers, it does not set q as an attribute for the
        // page.
        parentServlet.include("/jsp/search/SearchAllObjectsResults.jsp", req, res);
    }
    
    private String getStart(HttpServletRequest req) {
    	return StringUtils.safeGetParameter("start", req, "1");
    }
    
    private void initializeSearchers(PubConnection conn) {
    	searchers = new ArrayList();
    	searchers.add(new SearchAllPubSource(conn));
        searchers.add(new SearchAllPubSourceAlias(conn));
    }
    
    /**
     * Results from SearchAllPubSource come before those of the alias searcher, and nothing removes
     * duplicates between them.
     */
    private List getResults(String query) {
        List results = new ArrayList();
        for (int i = 0; i < searchers.size(); i++) {
            results.addAll(((SearchAllI)searchers.get(i)).getResults(query));
        }
        return results;
    }
}
