/*
 * A servlet that resolves the id parameter through PubReferenceTable into a table name and a row
 * id. It then includes the article servlet or the analysis-reference or communication JSP, passing
 * the row id in the query string. An unrecognised table name raises a ServletException, and a
 * SQLException is rethrown unchecked.
 */
package pub.servlets.display;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.db.PubConnection;
import pub.db.PubReferenceTable;
import pub.servlets.PubServlet;

public class DisplayReference extends PubServlet {

  @Override
  public void doService(HttpServletRequest request, HttpServletResponse response, PubConnection conn) throws IOException, ServletException {
    String presentation_jsp = null;
    try {
      presentation_jsp = chooseJSP(conn,request);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
    include(presentation_jsp,request,response);
  }

  /**
   * Table names are compared ignoring case. For example, PUB_ARTICLE with row id 7 gives
   * /DisplayArticle?article_id=7, and any other name throws "Unknown reference".
   */
  private String chooseJSP(PubConnection conn,HttpServletRequest request) throws ServletException, SQLException {
    PubReferenceTable ref = new PubReferenceTable(conn);
    String type = ref.getTableName(request.getParameter("id"));
    String id = ref.getTableId(request.getParameter("id"));
    if(type.equalsIgnoreCase("pub_article"))
      return "/DisplayArticle?article_id=" + id;
    else if(type.equalsIgnoreCase("pub_analysisreference")) {
      return "/jsp/display/DisplayAnalysisReference.jsp?id=" + id;
    } else if(type.equalsIgnoreCase("pub_communicationreference"))
      return "/jsp/display/DisplayCommunication.jsp?id=" + id;
    else
      throw new ServletException("Unknown reference "+type);
  }

}
