/*
 * Handles a request to attach a comment to a database row. When the comment parameter is absent it
 * shows the comment form. Otherwise it reads the required parameters, checks the login, runs the
 * add-comment database command and redirects back. redirectToCommentWindow serves only the form
 * case and copies the incoming row details into request attributes for the page.
 */
package pub.servlets.add;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.db.PubConnection;
import pub.servlets.Login;
import pub.servlets.PubServlet;
import pub.utils.StringUtils;

public class AddComment extends PubServlet {

  public void doService(
      HttpServletRequest request, HttpServletResponse response, PubConnection conn)
      throws IOException, ServletException {
        
    // forward to comment page if comment parameter is missing
    if (hasForgottenComment(request)) {
      redirectToCommentWindow(request, response);
      return;
    }
    
    // parse parameters from the url
    HashMap params = readParameters(request);
    
    // get the logged in user's id
    String user_id = Login.getUserId(request);
    
    // redirect to login page if user is not logged in
    if (user_id == null) {
      Login.redirectToLoginServlet(request, response);
      return;
    }
    
    // add comment
    addComment(conn, params, user_id);
       
    // redirect to the return page
    String return_url = (String) params.get("return_url");
    // A return_url that isLocalUrl rejects for this server name is replaced with the context root,
    // so the redirect stays inside the application; for context path "/pub" the target becomes
    // "/pub/".
    if (!StringUtils.isLocalUrl(return_url, request.getServerName())) {
      return_url = request.getContextPath() + "/";
    }
    // encodeRedirectURL lets the servlet container add session tracking to the URL when cookies
    // are not in use.
    response.sendRedirect( response.encodeRedirectURL(return_url) );
  }

  private boolean hasForgottenComment(HttpServletRequest request) {
      // Only a fully absent parameter counts as forgotten; a present but empty comment goes on and
      // is stored as empty text.
      return request.getParameter("comment") == null;
  }
  
  private void redirectToCommentWindow(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {

    // set attributes
    request.setAttribute("table_name", request.getParameter("table_name"));
    request.setAttribute("table_row_id", request.getParameter("table_row_id"));
    request.setAttribute("comment_type", request.getParameter("comment_type"));
    request.setAttribute("return_url", request.getParameter("return_url"));

    // forward to comment page
    String presentation_jsp = "/jsp/addnew/AddComment.jsp";
    include(presentation_jsp, request, response);
  }
  
  private void addComment(PubConnection conn, HashMap params, String user_id) {
    // run add command
    pub.db.command.AddComment cmd = new pub.db.command.AddComment(conn);
    cmd.setTableName( "" + params.get("table_name"));
    // Every value here was put in by readParameters, so the concatenation only yields a String.
    // table_row_id must be a decimal integer, or parseInt throws NumberFormatException before the
    // command runs.
    cmd.setTableRowId(Integer.parseInt("" + params.get("table_row_id")));
    cmd.setCommentType( "" + params.get("comment_type"));
    cmd.setComment( "" + params.get("comment"));
    cmd.setEnteredBy(Integer.parseInt(user_id));
    
    cmd.initialize();
    cmd.execute();
  }
  
  private HashMap readParameters(HttpServletRequest request) throws ServletException {
    // Any missing one aborts with ServletException. This runs before the login check, so an
    // anonymous request without one of these fails here rather than being sent to login.
    String[] mandatory_param_names = { "table_name", "table_row_id", "comment", "return_url" };
    HashMap params = new HashMap();
    for (int i=0; i<mandatory_param_names.length; i++) {
      String name = mandatory_param_names[i];
      String value = request.getParameter(name);
      if (value == null) {
        throw new ServletException("Parameter '" + name + "' is mandatory.  ");
      }
      params.put(name, value);
      request.setAttribute(name, value);
    }
    // comment_type is optional and falls back to "comment" when not supplied.
    params.put("comment_type", StringUtils.safeGetParameter("comment_type", request, "comment"));
    return params;
  }
}
