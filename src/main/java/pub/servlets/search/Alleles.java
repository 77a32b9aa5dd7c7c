package pub.servlets.search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

import pub.db.search.SearchAllAlleles;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.ParameterStringBuilder;
import pub.utils.StringUtils;

/**
 * pub.servlets.search.Alleles handles allele searches. Searches
 * all allele records in the database for the specified query.
 */
public class Alleles implements RequestHandler {

    /**
     * Set on every call to handleRequest and never cleared, so an instance keeps the last
     * request's state until the next call replaces it.
     */
    private RequestHandlerState state;

    /**
     * handleRequest() - Shows the start page for a new search, otherwise
     * the allele search results.
     */
    public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
        this.state = state;
        // An absent or empty "q" parameter shows the start page, and no search runs.
        if(isNewSearch()) {
            displayStartSearch();
        } else {
            List searchResults = doSearch();
            displaySearchResults(searchResults);
        }
    }

    private boolean isNewSearch() {
        return StringUtils.isEmpty(state.getParameter("q"));
    }

    private String getQueryString() {
        return state.getParameter("q");
    }

    private List doSearch() {
        SearchAllAlleles searcher = new SearchAllAlleles(state.getConn());
        // Don't do a search on the empty string. Just return nothing.
        if (StringUtils.isEmpty(getQueryString())) return new ArrayList();
        return searcher.getResults(getQueryString());
    }

    private void displayStartSearch() throws IOException, ServletException {
        state.include("/jsp/search/AllelesStart.jsp");
    }

    private void displaySearchResults(List searchResults) throws IOException, ServletException {
        ParameterStringBuilder path = new ParameterStringBuilder("/Search");
        // Matching ids are joined into one comma-separated "accs" parameter, e.g. ids 3 and 7 give
        // "3,7", and the "/Search" page renders them.
        path.add("accs", StringUtils.join(",", searchResults));
        path.add("middle_page", "results");
        state.include(path.toString());
    }
}
