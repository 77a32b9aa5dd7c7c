/*
 * Entry servlet for search pages. It picks a request handler by the middle_page parameter and
 * gives it the request, response, connection and servlet wrapped in one state object.
 */
package pub.servlets.search;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.config.RequestHandlerConfig;
import pub.db.PubConnection;
import pub.servlets.DelegatorServlet;
import pub.servlets.RequestHandlerStateImpl;

public class Search  extends DelegatorServlet {
  
    public Search() {
      super("search");
    }
    
    public void doService(HttpServletRequest request, HttpServletResponse response, PubConnection conn) throws IOException, ServletException {
	String middle_page = request.getParameter("middle_page");
        lookupHandler(middle_page).handleRequest(new RequestHandlerStateImpl(request, response, conn, this));
    }
    
    public String getHandlerName(String middle_page) {
        // The handler class is looked up in the request handler configuration under delegatorType
        // and the page joined by a dot, such as "<type>.results". A missing entry yields null.
        String handlerName = RequestHandlerConfig.getRequestHandlerConfig().getHandlerClass(delegatorType + "." + middle_page);
        if(handlerName != null) {
            return handlerName;
        }
        return null;
    }
    
}
