/*
 * Handles a term search request in one of three ways, chosen by the submit parameter. With no
 * submit value it shows the start page with a menu of term types. With "fuzzy" it runs a Lucene
 * fuzzy search, and with any other value it runs a database search set up from the request. Both
 * searches join their result list with commas into an accs parameter on a /Search path with
 * middle_page=results. handleRequest stores the request state in a field before anything else
 * runs, because every helper reads it from there.
 */
package pub.servlets.search;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

import pub.db.TermTable;
import pub.db.search.SearchAllLucene;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.ParameterStringBuilder;
import pub.utils.StringUtils;

public class Terms implements RequestHandler {
    private RequestHandlerState state;

    public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
        this.state = state;
        if (this.isStart()) displaySearchStartPage();
        else processSearch();
    }

    private void processSearch() throws IOException, ServletException {
        if (this.isFuzzySearch()) processFuzzySearch();
        else processDatabaseSearch();
    }

    /**
     * The fuzzy path forwards to /Search, while the database path below includes /Search in the
     * current response.
     */
    private void processFuzzySearch() throws IOException, ServletException {
        List results = doFuzzySearch();
        ParameterStringBuilder path = new ParameterStringBuilder("/Search");
        path.add("accs", StringUtils.join(",", results));
        path.add("middle_page", "results");
        state.forward(path.toString());
    }

    private void processDatabaseSearch() throws IOException, ServletException {
        List results = doDatabaseSearch();
        ParameterStringBuilder path = new ParameterStringBuilder("/Search");
        path.add("accs", StringUtils.join(",", results));
        path.add("middle_page", "results");
        state.include(path.toString());
    }

    /**
     * Maps each menu label to the term type it selects, and maps "No restrictions" to the empty
     * string; the root type is dropped. For the types comp and root, the map holds "only allow
     * 'comp'" mapped to "comp" and "No restrictions" mapped to "".
     */
    private Map getTermTypes() {
        Map m = new HashMap();
        List types = new TermTable(state.getConn()).getTermTypes();
        for (int i = 0; i < types.size(); i++)
            m.put("only allow '" + types.get(i) + "'", types.get(i));
        m.put("No restrictions", "");
        m.remove("only allow 'root'");
        return m;
    }

    private boolean isStart() {
        return StringUtils.isEmpty(state.getParameter("submit"));
    }

    private boolean isFuzzySearch() {
        // Case is ignored, so "Fuzzy" and "FUZZY" also take the fuzzy path.
        return "fuzzy".equalsIgnoreCase(state.getParameter("submit"));
    }

    private void displaySearchStartPage() throws IOException, ServletException {
        state.setAttribute("termTypes", getTermTypes());
        state.include("/jsp/search/TermsStart.jsp");
    }


    private List doDatabaseSearch() {
        pub.search.Terms searcher = new pub.search.Terms(state.getConn());
        initializeDatabaseSearcher(searcher);
        return searcher.doSearch();
    }

    /**
     * TermSearchInitializer configures the searcher from the HTTP request, and that must happen
     * before doSearch runs.
     */
    private void initializeDatabaseSearcher(pub.search.Terms searcher) {
        TermSearchInitializer initializer = new TermSearchInitializer();
        initializer.initializeSearcher(searcher, state.getRequest());
    }


    private List doFuzzySearch() throws ServletException {
        SearchAllLucene searcher = new SearchAllLucene();
        searcher.setDocumentType("term");
        // A missing fuzzy_query counts as empty, and each piece it splits into becomes one fuzzy
        // constraint on term documents.
        List terms = StringUtils.split(state.getParameter("fuzzy_query", ""));
        for (int i = 0; i < terms.size(); i++)
            searcher.addFuzzyConstraint((String) terms.get(i));
        return searcher.getResults();
    }


}
