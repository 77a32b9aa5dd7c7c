/*
 * Handles the combined hit search. A request without a submit value gets the start form, filled
 * with term types, article publication types and article types from the database. Otherwise the
 * article and term searchers inside a pub.search.Hits searcher are set up from the article_ and
 * term_ prefixed parameters, and the search is run. The resulting ids are then forwarded to the
 * /Search results page, with a template chosen by hit_output. handleRequest stores the state in a
 * field first, and every private helper reads it from there.
 */
package pub.servlets.search;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

import pub.db.TermTable;
import pub.search.HitCollection;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.LogFactory;
import pub.utils.Logger;
import pub.utils.ParameterStringBuilder;
import pub.utils.StringUtils;

public class Hits implements RequestHandler {
    
    private Logger logger = LogFactory.getLogger(Hits.class);
    
    private RequestHandlerState state;
    
    public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
        this.state = state;
        
        if(isStart()) {
            displaySearchStartPage();
        } else {
            delegateToGenericSearch();
        }
    }
    
    private void delegateToGenericSearch() throws IOException, ServletException {
        HitCollection results = doCompleteSearch();
        ParameterStringBuilder path = new ParameterStringBuilder("/Search");
        path.add("middle_page", "results");
        // "article" or "term" sends only article or term ids with their own template. Any other
        // value, including a missing one, sends all hit ids to the general template.
        String hit_output_page = state.getStrippedParameter("hit_output", "");
        if(hit_output_page.equals("article")) {
            // The ids are joined with commas, the delimiter Results uses to split accs.
            path.add("accs", StringUtils.join(",", results.getArticleIds()));
            path.add("template", "/jsp/search/Results_Hits_Article.jsp");
        } else if(hit_output_page.equals("term")) {
            path.add("accs", StringUtils.join(",", results.getTermIds()));
            path.add("template", "/jsp/search/Results_Hits_Term.jsp");
        } else {
            path.add("accs", StringUtils.join(",", results.getHitIds()));
            path.add("template", "/jsp/search/Results_Hits.jsp");
        }
        // The full collection is set before the include, so it is visible to the handler and page
        // the include reaches.
        state.setAttribute("hitCollection", results);
        state.include(path.toString());
    }
    
    private boolean isStart() {
        // A blank or missing submit parameter means the form has not been submitted yet.
        return StringUtils.isEmpty(state.getParameter("submit"));
    }
    
    private void displaySearchStartPage() throws IOException, ServletException {
        state.setAttribute("term_termTypes", getTermTypes());
        state.setAttribute("article_articlePublicationTypes", getArticlePublicationTypes());
        state.setAttribute("article_articleTypes", getArticleTypes());
        state.include("/jsp/search/HitsStart.jsp");
    }
    
    private Map getArticlePublicationTypes() {
        pub.search.Articles articles = new pub.search.Articles(state.getConn());
        Map articlePublicationTypes = articles.getArticlePublicationTypes();
        // The added "Any" entry maps to "any", giving the form an unrestricted choice next to the
        // database values.
        articlePublicationTypes.put("Any", "any");
        return articlePublicationTypes;
    }
    
    private Map getArticleTypes() {
        pub.search.Articles articles = new pub.search.Articles(state.getConn());
        Map articleTypes = articles.getArticleTypes();
        articleTypes.put("Any", "any");
        return articleTypes;
    }
    
    /**
     * Keys are the labels shown on the form and values are the term types submitted; type "x" gets
     * the label "only allow 'x'". "No restrictions" maps to the empty string, which
     * TermSearchInitializer treats as no term type constraint. The 'root' label is removed after
     * the loop, so that type is never offered.
     */
    private Map getTermTypes() {
        Map termTypeMap = new HashMap();
        List types = new TermTable(state.getConn()).getTermTypes();
        for (int i = 0; i < types.size(); i++) {
            termTypeMap.put("only allow '" + types.get(i) + "'", types.get(i));
        }
        termTypeMap.put("No restrictions", "");
        termTypeMap.remove("only allow 'root'");
        return termTypeMap;
    }
    
    private HitCollection doCompleteSearch() {
        HitCollection result = new HitCollection(state.getConn());
        pub.search.Hits searcher = new pub.search.Hits(state.getConn());
        initializeSearcher(searcher);
        result.setHits(searcher.doSearch());
        return result;
    }
    private void initializeSearcher(pub.search.Hits searcher) {
        // Hits are always restricted to non-obsolete ones, whatever the form sends.
        searcher.addObsoletionConstraint(false);
        
        pub.search.Articles article_searcher = searcher.getArticleSearcher();
        initializeArticleSearcher(article_searcher);
        
        pub.search.Terms term_searcher = searcher.getTermSearcher();
        initializeTermSearcher(term_searcher);
        
        // Maps each accepted hit_is_valid value to its constraint. A value not in the table adds
        // no validity constraint.
        Object[][] dispatchTable = {
                {"yes", pub.search.Hits.IS_VALID_YES},
                {"untouched", pub.search.Hits.IS_VALID_UNTOUCHED},
                {"maybe", pub.search.Hits.IS_VALID_MAYBE},
                {"no", pub.search.Hits.IS_VALID_NO},
                {"any", pub.search.Hits.IS_VALID_ANY},
                {"valid", pub.search.Hits.IS_VALID_VALID}
        };
        // Every row is checked. Because the choices are distinct, at most one constraint is added,
        // and the debug lines record the rows that did not match.
        for (int i = 0; i < dispatchTable.length; i++) {
            String choice = (String)dispatchTable[i][0];
            pub.search.Hits.IsValidChoice constraint = (pub.search.Hits.IsValidChoice)dispatchTable[i][1];
            if (choice.equals(state.getParameter("hit_is_valid"))) {
                logger.debug("adding " + constraint);
                searcher.addIsValidConstraint(constraint);
            } else {
                logger.debug(state.getParameter("hit_is_valid") + " doesn't match " + choice);
            }
        }
    }
    
    private void initializeArticleSearcher(pub.search.Articles searcher) {
        ArticleSearchInitializer initializer = new ArticleSearchInitializer("article_");
        initializer.initializeSearcher(searcher, state.getRequest());
    }
    
    private void initializeTermSearcher(pub.search.Terms searcher) {
        // The term_ prefix separates term fields from article fields among the shared t/m/q
        // parameters, and it also selects term_is_obsolete and similar flags.
        TermSearchInitializer initializer = new TermSearchInitializer("term_");
        initializer.initializeSearcher(searcher, state.getRequest());
    }
}
