package pub.servlets.display;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.db.PubConnection;
import pub.servlets.PubServlet;

/**
 * The term page is no different than the display page,
 * so we just forward on to it with a term accession.
 */
public class DisplayTerm extends PubServlet {

  /**
   * Passes the term id on as a "term:" accession, so Display sets type "term" and the key.
   */
  @Override
  public void doService(HttpServletRequest request,
                        HttpServletResponse response,
                        PubConnection conn) 
      throws IOException, ServletException {
    
    // Missing parameters are sent as the text "null", since getParameter returns null and string
    // concatenation turns it into that word.
    includeWithClear("/Display?acc=term:" + request.getParameter("term_id") + 
    		         "&showHeaderTail=" + request.getParameter("showHeaderTail") +
    		         "&display_all=" + request.getParameter("display_all"),
    		         request, response);
  }

}
