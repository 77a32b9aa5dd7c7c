/*
 * A RequestHandler that shows one hit, whose id is the key request attribute. It loads the hit
 * bean and, through the hit's article id, the article bean, and stores both as request attributes.
 * Then it includes either the HTML page or, for asXML=y, an XML page sent as text/plain. The
 * connection and parent servlet are copied into fields at the start of each request.
 */
package pub.servlets.display;

import java.io.IOException;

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
import pub.utils.StringUtils;

public class DisplayHit implements RequestHandler {

  private PubConnection conn;
  private PubServlet parentServlet;

  /* (non-Javadoc)
   * @see pub.servlets.RequestHandler#handleRequest(pub.servlets.RequestHandlerState)
   */
  public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
    handleRequest(state.getRequest(), state.getResponse(), state.getConn(), state.getParent(), state);
  }
  
  private void handleRequest(HttpServletRequest request, 
      HttpServletResponse response, 
      PubConnection conn, 
      PubServlet parentServlet, 
      RequestHandlerState state) 
  throws IOException, ServletException {
    this.conn = conn;
    this.parentServlet = parentServlet;
    // The id is not checked here. When the request comes through Display, checkValidity has
    // already rejected a missing key.
    String hit_id = (String) request.getAttribute("key");
    // The JSP is chosen before the include because choosing the XML view also sets the content
    // type, which has to happen before the page writes output.
    String presentation_jsp = chooseJSP(request,response);
    addBeansToRequest(conn,hit_id,request);
    parentServlet.include(presentation_jsp,request,response);
  }

  private String chooseJSP(HttpServletRequest request, HttpServletResponse response) {
    String asXML = StringUtils.safeGetParameter("asXML",request);
    String jsp_name = "/jsp/display/DisplayHit.jsp";
    // Only asXML=y selects the XML view. Any other value, or none, keeps the HTML page.
    if(asXML.equals("y")) {
      jsp_name = "/jsp/display/DisplayHitXML.jsp";
      response.setContentType("text/plain");
    }
    return jsp_name;
  }

  private void addBeansToRequest(PubConnection conn, String hit_id, HttpServletRequest request) {
    HitBean hit_bean = BeanFactory.getHitBean(conn,hit_id);
    request.setAttribute("hit_bean",hit_bean);
    // The article is found through the hit's own article id, so the page gets the hit and the
    // article it belongs to.
    ArticleBean article_bean = BeanFactory.getArticleBean(conn,hit_bean.getArticle_id());
    request.setAttribute("article_bean",article_bean);
  }

}
