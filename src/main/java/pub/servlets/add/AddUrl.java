package pub.servlets.add;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

import pub.db.PubReferenceTable;
import pub.db.UrlLinkingTable;
import pub.db.UrlTable;
import pub.servlets.FormErrors;
import pub.servlets.Login;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.StringUtils;

/**
 * Handles the add-url form that the communication update links to for a URL it does not know
 * (parameters new_url and pub_communication_id): shows it, redisplays it with its error, or adds
 * the URL, links it to the communication and redirects to the communication's page.
 */
public class AddUrl implements RequestHandler {

   public void handleRequest(RequestHandlerState state)
         throws IOException, ServletException {

      String jsp_name = "/jsp/addnew/AddUrl.jsp";

      // A missing add.url parameter means first display.
      if (state.getParameter("add.url") == null) {
         state.include(jsp_name);
         return;
      }
      // Only saving needs a login; the first display above does not.
      String user_id = Login.getUserId(state.getRequest());
      if (user_id == null) {
         Login.redirectToLoginServlet(state);
         return;
      }
      String url = state.getStrippedParameter("new_url");
      // An empty URL redisplays the form with one error, and nothing is written.
      if (StringUtils.isEmpty(url)) {
         FormErrors errors = new FormErrors();
         errors.add("new_url", "required");
         state.setAttribute("pub.servlets.errors", errors);
         state.include(jsp_name);
         return;
      }
      Map values = new HashMap();
      values.put("url", url);
      values.put("name", state.getStrippedParameter("name"));
      // On a new row the creator is also the last updater.
      values.put("entered_by", user_id);
      values.put("updated_by", user_id);
      // The URL row is added first, because the link needs its id.
      String url_id = new UrlTable(state.getConn()).addEntry(values);
      String communication_id = state.getParameter("pub_communication_id");
      new UrlLinkingTable(state.getConn()).linkUrlWithCommunication(communication_id, url_id, user_id);
      try {
         // the communication's page is that of its pub_reference row
         List ids = new PubReferenceTable(state.getConn()).searchIds(
            "table_name = 'pub_communicationreference' and table_id = ?", communication_id);
         // The redirect uses the first matching reference id.
         state.sendRedirect(state.getBaseContextPath() + "/DisplayReference?id=" + ids.get(0));
      } catch (SQLException e) {
         // SQLException is rethrown unchecked, since handleRequest declares only IOException and
         // ServletException.
         throw new RuntimeException(e);
      }
   }
}
