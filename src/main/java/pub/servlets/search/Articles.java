/*
 * Serves the article search. Without a submit parameter it fills request attributes with the sort,
 * publication-type and article-type choices and includes the start page. Otherwise it runs the
 * search and includes /Search with the matching accessions joined by commas. The result list
 * always starts from the detailed database search, set up by ArticleSearchInitializer, and is
 * narrowed to the Lucene full-text hits when full_text is given. The parent servlet is held in a
 * field only for the length of one request.
 */
package pub.servlets.search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.lucene.queryParser.ParseException;

import pub.db.PubConnection;
import pub.db.search.SearchAllLucene;
import pub.search.ArticlesPlusFullText;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.ListUtils;
import pub.utils.ParameterStringBuilder;
import pub.utils.StringUtils;

/**
 * pub.servlets.search.Articles handles article searches.
 * All 'articles' searches come here, but they require a bit of intelligent
 * handling before they go to their children.
 */
public class Articles implements RequestHandler {

    /**
     * Set at the start of each request and cleared in the finally block, so it is valid only while
     * handleRequest runs.
     */
    private PubServlet parentServlet;

    /**
     * handleRequest() - Provide the article search start page or the
     * article search results when this handler is called.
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
            if (isStart(request)) {
                displaySearchStartPage(request, response, conn);
            } else {
                // Example: hits "12" and "40" give accs=12,40 and middle_page=results on the
                // /Search include.
                List results = doCompleteSearch(conn, request);
                ParameterStringBuilder path = new ParameterStringBuilder("/Search");
                path.add("accs", StringUtils.join(",", results));
                path.add("middle_page", "results");
                parentServlet.include(path.toString(), request, response);
            }
        } finally {
            // Cleared even when the search or the include throws, so the servlet reference does
            // not outlive the request.
            this.parentServlet = null;
        }
    }

    private List doCompleteSearch(PubConnection conn, HttpServletRequest request) throws ServletException {
        List results = new ArrayList();
        // isDetailedSearch returns true, so the database search always runs and supplies the base
        // list.
        if (isDetailedSearch())
        {
            results.addAll(doDetailedSearch(conn, request));
        }
        // Full text can only narrow the list: an article must be in both lists to stay. With no
        // full_text, the detailed results are returned unchanged.
        if (isFullTextSearch(request))
        {
            // The order of the first list decides the order of the result.
            if ("fulltext".equals(request.getParameter("sort_by")))
                results = ListUtils.intersect(doFullTextSearch(request), results);
            else
                results = ListUtils.intersect(results, doFullTextSearch(request));
        }
        
        return results;
    }

    private boolean isStart(HttpServletRequest request) {
        return StringUtils.isEmpty(request.getParameter("submit"));
    }

    private boolean isFullTextSearch(HttpServletRequest request) {
        return StringUtils.isNotEmpty(request.getParameter("full_text"));
    }
    private boolean isDetailedSearch() {
        return true;
    }

    private List doFullTextSearch(HttpServletRequest request) throws ServletException {
        try {
            SearchAllLucene searcher = new SearchAllLucene();
            searcher.setDocumentType("article");
            // Errors in the Lucene query syntax surface as ParseException and are rethrown as
            // ServletException, which ends the request.
            searcher.addParsedQueryString(request.getParameter("full_text"));
            return searcher.getResults();
        } catch (ParseException e) {
            throw new ServletException(e);
        }
    }

    private List doDetailedSearch(PubConnection conn, HttpServletRequest request) {
        ArticlesPlusFullText searcher = new ArticlesPlusFullText(conn);
        // The full-text-aware searcher is set up through ArticleSearchInitializer using the plain,
        // unprefixed parameter names.
        initializeSearcher(searcher, request);
        return searcher.doSearch();
    }

    /**
     * initializeSearcher(searcher, request) - Initialize an instance of
     * an article searcher using parameters in a request.
     *
     * @param searcher The instance of an Articles searcher
     * @param request  The request, which has the parameters to set the searcher
     */
    private void initializeSearcher(pub.search.Articles searcher, HttpServletRequest request) {
        ArticleSearchInitializer initializer = new ArticleSearchInitializer();
        initializer.initializeSearcher(searcher, request);
    }

    private void displaySearchStartPage(HttpServletRequest request, HttpServletResponse response, PubConnection conn)
            throws IOException, ServletException {

        pub.search.Articles searcher = new pub.search.Articles(conn);
        
        // Set the possible sort types.    
        Map m = pub.search.Articles.getSortTypes();
        // Adds the "fulltext" choice, which doCompleteSearch checks for when ordering the results
        // by the full-text list.
        m.put("FullText measure", "fulltext");
        request.setAttribute("sortByMap", m);
        Map articlePublicationTypes = searcher.getArticlePublicationTypes(); 
        // The "any" value posted back for these choices is ignored by ArticleSearchInitializer, so
        // picking "Any" adds no type constraint.
        articlePublicationTypes.put("Any", "any");
        Map articleTypes = searcher.getArticleTypes();
        articleTypes.put("Any", "any");
        
        request.setAttribute("articlePublicationTypes", articlePublicationTypes);
        request.setAttribute("articleTypes", articleTypes);
        
        parentServlet.include("/jsp/search/ArticlesStart.jsp", request, response);
    }
}
