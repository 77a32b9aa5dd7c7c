/*
 * A servlet that shows one article, found by article_id or by a reference_id translated through
 * ArticleTable. It stores the article bean, the non-gene term hits sorted by term type, and the
 * gene hits as request attributes. It then includes one of two JSPs, depending on whether the user
 * is logged in. A missing or empty article id, including an unresolved reference, ends the request
 * with a ServletException.
 */
package pub.servlets.display;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.beans.ArticleBean;
import pub.beans.BeanFactory;
import pub.beans.HitBean;
import pub.db.ArticleTable;
import pub.db.PubConnection;
import pub.servlets.PubServlet;
import pub.utils.ListUtils;

public class DisplayArticle extends PubServlet {

    @Override
    public void doService(HttpServletRequest request,
                          HttpServletResponse response, 
                          PubConnection conn) 
        throws IOException, ServletException {

        String article_id = getArticleId(request,conn);
        // A reference lookup that yields null or an empty string also ends here.
        if(article_id == null || article_id.equals(""))
            throw new ServletException("Required parameter article_id missing from request.");

        String presentation_jsp = chooseJSP(request);
        addArticleBeanToRequest(conn, article_id,request);
        // Each helper calls BeanFactory.getArticleBean itself rather than reusing the bean stored
        // under article_bean.
        request.setAttribute("relatedTermHits",getRelatedTermHits(conn,article_id));
        request.setAttribute("relatedGeneHits",getRelatedGeneHits(conn,article_id));
        include(presentation_jsp,request,response);
    }

    /**
     * A non-empty reference_id takes precedence and is translated through ArticleTable. Otherwise
     * the article_id parameter is returned as is, possibly null.
     */
    private String getArticleId(HttpServletRequest request, PubConnection conn) {
        ArticleTable db = new ArticleTable(conn);
        String reference_id = request.getParameter("reference_id");
        if ( reference_id == null || reference_id.equals("") )
            return request.getParameter("article_id");
        return db.getArticleIdFromReferenceId(reference_id);
    }

    private String chooseJSP(HttpServletRequest request) {
        String jsp_name = "/jsp/display/DisplayArticle.jsp";
        // Logged-in users get DisplayArticleWithUpdates.jsp, and everyone else gets
        // DisplayArticle.jsp.
        if(isUserLoggedIn(request))
            jsp_name = "/jsp/display/DisplayArticleWithUpdates.jsp";
        return jsp_name;
    }

    private void addArticleBeanToRequest(PubConnection conn, String article_id, HttpServletRequest request) {
        ArticleBean article_bean = BeanFactory.getArticleBean(conn, article_id);
        request.setAttribute("article_bean", article_bean);
    }

    /**
     * Keeps hits whose term is not a gene and sorts them by the term type's natural order. For
     * example, types C, A give A, C. Collections.sort is stable, so equal types keep their
     * filtered order.
     */
    private List getRelatedTermHits(PubConnection conn, final String article_id) {
        ArticleBean article_bean = BeanFactory.getArticleBean(conn,article_id);
        List hits = article_bean.getHits();
        List term_hits = ListUtils.filter(new ListUtils.FilterFunction() {
            public boolean call(Object obj) {
                HitBean h1 = (HitBean)obj;
                return ! h1.getTermBean().isGene();
            }
        }, hits);
        Collections.sort(term_hits, new Comparator() {
            public int compare(Object o1, Object o2) {
                HitBean h1 = (HitBean)o1;
                HitBean h2 = (HitBean)o2;
                return h1.getTermBean().getType().compareTo(h2.getTermBean().getType());
            }
        });
        return term_hits;
    }

    /**
     * Keeps only gene hits, in the order the article bean returns them, with no sorting.
     */
    private List getRelatedGeneHits(PubConnection conn, final String article_id) {
        ArticleBean article_bean = BeanFactory.getArticleBean(conn,article_id);
        List hits = article_bean.getHits();
        return ListUtils.filter(new ListUtils.FilterFunction() {
            public boolean call(Object obj) {
                HitBean h1 = (HitBean)obj;
                return h1.getTermBean().isGene();
            }
        }, hits);
    }

}
