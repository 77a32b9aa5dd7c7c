/*
 * Includes DisplayPhenotype.jsp for every request without reading parameters or setting
 * attributes, so the page itself does all the work.
 */
package pub.servlets.display;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.db.PubConnection;
import pub.servlets.PubServlet;

public class DisplayPhenotype extends PubServlet {

  @Override
  public void doService(HttpServletRequest request,
                        HttpServletResponse response,
                        PubConnection conn) 
      throws IOException, ServletException {
    include("/jsp/display/DisplayPhenotype.jsp", request, response);
  }
}
