/*
 * Runs a free-text search over each registered searcher and shows the combined results. Searchers
 * are kept by name in a map filled in the constructor, holding one entry under "lucene". A request
 * without q gets the start page. Otherwise the trimmed query goes to each searcher and their
 * result lists are concatenated.
 */
package pub.servlets.search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.db.PubConnection;
import pub.db.search.SearchAllI;
import pub.db.search.SearchAllLucene;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;

public class SearchAllObjects implements RequestHandler {

    private Map searchers;
    
    public SearchAllObjects() {
        searchers = new HashMap();
        searchers.put("lucene", new SearchAllLucene());
    }
    
    public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
        handleRequest(state.getRequest(), state.getResponse(), state.getConn(), state.getParent(), state);
    }
    
    private void handleRequest(HttpServletRequest req, HttpServletResponse res, PubConnection conn, PubServlet parentServlet, RequestHandlerState state) throws IOException, ServletException {
        String query = req.getParameter("q");
        String start = getStart(req);
        // Only a missing q shows the start page. An empty q is still searched.
        if (query == null) {
            parentServlet.include("/jsp/search/SearchAllObjectsStart.jsp", req, res);
            return;
        }
        List results = getResults(query.trim(), getSelectedSearchers());
        
        // The page gets the query as sent, while the search used the trimmed form.
        req.setAttribute("q", query);
        req.setAttribute("results", results);
        req.setAttribute("start", start);
        
        parentServlet.include("/jsp/search/SearchAllObjectsResults.jsp", req, res);
    }
    
    /**
     * Normalises the paging start: a missing, unparsable or below-one value gives "1".
     */
    private String getStart(HttpServletRequest req) throws IOException, ServletException {
        try {
            if (req.getParameter("start") == null)
                return "1";
            int start = Integer.parseInt(req.getParameter("start"));
            if (start < 1)
                return "1";
            return "" + start;
        } catch (Exception e) {
            return "1";
        }
    }
    
    private List getSelectedSearchers() {
        // all registered searchers are used
        return new ArrayList(searchers.values());
    }
    
    /**
     * Results follow the order of the given list, which comes from the map's iteration order.
     * Duplicates between searchers are not removed.
     */
    private List getResults(String query, List selected_searchers) {
        List results = new ArrayList();
        for (int i = 0; i < selected_searchers.size(); i++) {
            results.addAll(((SearchAllI)selected_searchers.get(i)).getResults(query));
        }
        return results;
    }
}
