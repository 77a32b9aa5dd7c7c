/*
 * Adds a publication source for the journal named by the issn request parameter, then shows the
 * new source. A logged-in user is required, and the ISSN must map to a non-empty journal id in the
 * journal list. On success, AddPubmedPubSource runs with that journal id and the user id, and the
 * browser is redirected to the Display servlet for the created source. Validation errors are
 * stored under the request attribute pub.servlets.errors, and the form error page is included
 * instead.
 */
package pub.servlets.article;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.db.PubConnection;
import pub.db.command.AddPubmedPubSource;
import pub.servlets.FormErrors;
import pub.servlets.Login;
import pub.servlets.PubServlet;

public class PubSourceReader extends PubServlet {

  @Override
  public void doService(HttpServletRequest request,
                        HttpServletResponse response, 
                        PubConnection conn) 
      throws IOException, ServletException {
    String issn = request.getParameter("issn");
    String jid = getJournalIdFromIssn(issn);
    String user_id = Login.getUserId(request);
    // A null user id means nobody is logged in, so the request goes to the login servlet and
    // nothing is added.
    if (user_id == null) {
      Login.redirectToLoginServlet(request,response);
      return;
    }
    FormErrors errors = new FormErrors();
    validate(errors,issn,request);
    // Any recorded error stops the add, and the errors object reaches the error JSP through the
    // request attribute.
    if (errors.size()>0) {
      request.setAttribute("pub.servlets.errors",errors);
      redirectToErrorPage(request,response);
      return;
    }
    AddPubmedPubSource cmd = new AddPubmedPubSource();
    // The command needs its connection before execute runs. The journal id here has already passed
    // the non-empty check in validate.
    cmd.setConnection(conn);
    cmd.setEnteredBy(user_id);
    cmd.setJournalId(jid);
    cmd.execute();
    // The id read back from the command becomes the Display key under dispatch type pubsource. For
    // example, a new source id of 42 gives /Display?dispatch=pubsource&key=42.
    redirect("/Display?dispatch=pubsource&key=" + cmd.getPubSourceId(),
             request, response);
  }

  private void validate(FormErrors errors,
                        String issn, 
                        HttpServletRequest request) {
    // An empty journal id from the lookup counts as an ISSN that is not in the journal list.
    if (getJournalIdFromIssn(issn).length() == 0) {
      errors.add("issn", "no journal with this ISSN in the journal list");
    }
  }  

  private String getJournalIdFromIssn(String issn) {
    // The fully qualified name is needed because the utility class has the same simple name as
    // this servlet.
    return new pub.utils.PubSourceReader().getJournalIdFromIssn(issn);
  }


  private void redirectToErrorPage(HttpServletRequest request, 
                                   HttpServletResponse response)
      throws IOException, ServletException {
    include("/jsp/form_error.jsp",request,response);
  }

}
