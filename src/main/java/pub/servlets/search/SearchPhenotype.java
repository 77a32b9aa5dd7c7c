/*
 * Searches phenotypes by the q parameter. Without q it shows the start page. Otherwise it runs the
 * trimmed query on the request's connection and shows the shared results page with the results,
 * start and original query.
 */
package pub.servlets.search;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;

import pub.db.search.SearchAllPhenotypes;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;

public class SearchPhenotype implements RequestHandler {

    private RequestHandlerState state;
    
    public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
        this.state = state;
        String query = state.getParameter("q");
        if (query == null) {
            state.include("/jsp/search/SearchPhenotypeStart.jsp");
            return;
        }
        List results = getResults(query.trim());
        state.setAttribute("results", results);
        state.setAttribute("start", getStart());
        state.setAttribute("q", query);
        state.include("/jsp/search/SearchAllObjectsResults.jsp");
    }
    
    private String getStart() {
        return state.getStrippedParameter("start", "1");
    }
    
    /**
     * Reads the connection from the state field, so it works only after handleRequest has stored
     * it.
     */
    public List getResults(String query) {
        return new SearchAllPhenotypes(state.getConn()).getResults(query);
    }
}
