/*
 * Serves the gene search. An empty submit parameter includes the gene search start page; any other
 * value runs the search and includes /Search with the matching accessions joined by commas and
 * middle_page set to results. Setup is handed to GenesSearchInitializer, which reads the request
 * parameters into a pub.search.Genes searcher, and that searcher's doSearch supplies the list.
 */
package pub.servlets.search;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.db.PubConnection;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.ParameterStringBuilder;
import pub.utils.StringUtils;

/**
 * pub.servlets.search.Genes handles gene searches.
 * All 'genes' searches come here, but they require a bit of intelligent
 * handling before they go to their children.
 */
public class Genes implements RequestHandler {

    /**
     * Held only while handleRequest runs; the finally block clears it even when the include
     * throws.
     */
    private PubServlet parentServlet;

    /**
     * handleRequest() - Provide the gene search start page or the
     * gene search results when this handler is called.
     */
    public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
        handleRequest(
            state.getRequest(),
            state.getResponse(),
            state.getConn(),
            state.getParent(),
            state
        );
    }

    private void handleRequest(HttpServletRequest request,
                              HttpServletResponse response,
                              PubConnection conn, PubServlet parentServlet, RequestHandlerState state)
            throws IOException, ServletException {

        this.parentServlet = parentServlet;

        try {
            // A missing or empty submit parameter marks a first visit, so no search runs.
            if (isStart(request)) {
                displaySearchStartPage(request, response);
            } else {
                List results = doCompleteSearch(conn, request);
                ParameterStringBuilder path = new ParameterStringBuilder("/Search");
                // Example: hits "7" and "9" give accs=7,9 on the /Search include, and an empty
                // list gives an empty accs value.
                path.add("accs", StringUtils.join(",", results));
                path.add("middle_page", "results");
                parentServlet.include(path.toString(), request, response);
            }
        } finally {
            this.parentServlet = null;
        }
    }

    private boolean isStart(HttpServletRequest request) {
        return StringUtils.isEmpty(request.getParameter("submit"));
    }

    private void displaySearchStartPage(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        parentServlet.include("/jsp/search/GenesStart.jsp", request, response);
    }

    private List doCompleteSearch(PubConnection conn, HttpServletRequest request) {
        // Only the database search runs here; unlike the article search, there is no full-text
        // step.
        return doDetailedSearch(conn, request);
    }

    private List doDetailedSearch(PubConnection conn, HttpServletRequest request) {
        pub.search.Genes searcher = new pub.search.Genes(conn);
        initializeSearcher(searcher, request);
        return searcher.doSearch();
    }

    private void initializeSearcher(pub.search.Genes searcher, HttpServletRequest request) {
        GenesSearchInitializer initializer = new GenesSearchInitializer();
        initializer.initializeSearcher(searcher, request);
    }
}
