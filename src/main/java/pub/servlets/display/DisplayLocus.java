/*
 * A servlet that shows one locus by storing its bean under locus_bean and including
 * DisplayLocus.jsp. The id is taken from the locus_id parameter, then the key attribute, and
 * finally by looking up locus_name in LocusTable.
 */
package pub.servlets.display;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.beans.BeanFactory;
import pub.db.LocusTable;
import pub.db.PubConnection;
import pub.servlets.PubServlet;

public class DisplayLocus extends PubServlet {

  @Override
  public void doService(HttpServletRequest request, HttpServletResponse response, PubConnection conn) throws IOException,
      ServletException {
    String locus_id = getLocusId(request,conn);
    addBeansToRequest(conn,locus_id,request);
    include(jspPage(),request,response);
  }

  /**
   * A name lookup that returns 0 means no match and yields null, which addBeansToRequest passes to
   * BeanFactory as is.
   */
  private String getLocusId(HttpServletRequest request, PubConnection conn) throws IOException, ServletException {
    try {
    	String locus_id = request.getParameter("locus_id");
    	// Falls back to the key attribute set when reached through Display (acc=locus:<id>).
    	if (locus_id == null) locus_id = (String)request.getAttribute("key");
    	if (locus_id != null) {
    		return locus_id;
    	} else {
    		String locus_name = request.getParameter("locus_name");
    		LocusTable locusdb = new LocusTable(conn);
    		if (locusdb.getLocusIdFromName(locus_name) == 0) {
    			return null;
    		} else {
    			// Concatenating with an empty string turns the numeric id into text, so 17 becomes
    			// "17".
    			return locusdb.getLocusIdFromName(locus_name) + "";
    		}
    	}
    } catch ( SQLException e ) {
    	// The SQLException is wrapped in an unchecked exception so it can leave a method that
    	// declares only IOException and ServletException.
    	throw new RuntimeException(e);
    }
  }

  private String jspPage() {
    return "/jsp/display/DisplayLocus.jsp";
  }

  private void addBeansToRequest(PubConnection conn, String locus_id,HttpServletRequest request) {
    request.setAttribute("locus_bean", BeanFactory.getLocusBean(conn, locus_id));
  }

}
