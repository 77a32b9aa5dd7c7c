/*
 * A RequestHandler that shows one article, whose id comes from the request attribute key rather
 * than from a parameter. It first stores the article bean under article_bean. Then it includes
 * either a simplified maintenance page or the full page. Only the full page also gets the
 * article's gene hits and its non-gene term hits, sorted by term type. The connection and parent
 * servlet are copied into fields at the start of each request, and the hit helpers read the
 * connection from there.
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
import pub.db.PubConnection;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.ListUtils;
import pub.utils.StringUtils;

public class Article implements RequestHandler {

  /**
   * Assigned at the start of each handleRequest call; getRelatedTermHits and getRelatedGeneHits
   * read this field, so they only work after that assignment.
   */
  private PubConnection conn;
  private PubServlet parentServlet;
  
  /* (non-Javadoc)
   * @see pub.servlets.RequestHandler#handleRequest(pub.servlets.RequestHandlerState)
   */
  public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
    // Unpacks the state into request, response, connection and parent servlet for the private
    // overload.
    handleRequest(state.getRequest(), state.getResponse(), state.getConn(), state.getParent(), state);
  }
  
  private void handleRequest(HttpServletRequest request, 
      HttpServletResponse response, 
      PubConnection conn, 
      PubServlet parentServlet, 
      RequestHandlerState state) 
  throws IOException, ServletException {
    this.parentServlet = parentServlet;
    this.conn = conn;
    // This depends on a caller such as Display having copied the key into a request attribute
    // beforehand.
    String article_id = (String)request.getAttribute("key");
    // A null or empty id aborts with a ServletException before any database access.
    if (StringUtils.isEmpty(article_id))
      throw new ServletException("Required parameter article_id missing from request.");

    addArticleBeanToRequest(conn, article_id,request);
    
    String version = request.getParameter("version");
    // Only version=simplified selects the maintenance page. Any other value, or none, gives the
    // full page, which alone receives relatedGeneHits and relatedTermHits.
    if(version != null && version.equals("simplified"))
      parentServlet.include("/jsp/maintenance/SimplifiedArticle.jsp", request, response);
    else {
      request.setAttribute("relatedGeneHits",getRelatedGeneHits(article_id));
      request.setAttribute("relatedTermHits",getRelatedTermHits(article_id));
      parentServlet.include("/jsp/display/DisplayArticleWithUpdates.jsp", request, response);
    }
  }

  private void addArticleBeanToRequest(PubConnection conn, String article_id, HttpServletRequest request) {
    ArticleBean article_bean = BeanFactory.getArticleBean(conn, article_id);
    request.setAttribute("article_bean", article_bean);
  }

  /**
   * Loads the article bean again, keeps the hits whose term is not a gene, and sorts them by the
   * term type's natural order. For example, types B, A, B come out as A, B, B. Collections.sort is
   * stable, so hits with equal types keep the order the filter produced.
   */
  private List getRelatedTermHits(final String article_id) {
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
   * Performs the same lookup as getRelatedTermHits but keeps only gene hits, left in the order the
   * bean returns them.
   */
  private List getRelatedGeneHits(final String article_id) {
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
