/*
 * The first request, without add.term, needs no login and only loads the term types for the form.
 * On submission, login is checked first, then both required fields. Only then does the database
 * command run, and the browser is redirected to the new term's page.
 */
package pub.servlets.add;

import java.io.IOException;

import javax.servlet.ServletException;

import pub.db.TermTable;
import pub.servlets.FormErrors;
import pub.servlets.Login;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.StringUtils;

/**
 * Handles the add-term form: shows it, redisplays it with errors, or inserts the term and
 * redirects to its Display page.
 */
public class AddTerm implements RequestHandler {

   public void handleRequest(RequestHandlerState state)
         throws IOException, ServletException {

      TermTable termTable = new TermTable(state.getConn());

      String jsp_name = "/jsp/addnew/AddTerm.jsp";

      // A missing add.term parameter means first display.
      if (state.getParameter("add.term") == null) {
         state.setAttribute("termTypes", termTable.termTypesAsMap());
         state.include(jsp_name);
         return;
      }
      String user_id = Login.getUserId(state.getRequest());
      if (user_id == null) {
         Login.redirectToLoginServlet(state);
         return;
      }
      FormErrors errors = new FormErrors();
      String[] required = { "name", "type" };
      // Every required field is checked before returning, so the error page lists all the missing
      // fields at once.
      for (int i = 0; i < required.length; i++) {
         if (StringUtils.isEmpty(state.getStrippedParameter(required[i])))
            errors.add(required[i], "required");
      }
      if (errors.size() > 0) {
         state.setAttribute("pub.servlets.errors", errors);
         state.include("/jsp/form_error.jsp");
         return;
      }
      pub.db.command.AddTerm add = new pub.db.command.AddTerm(state.getConn());
      add.setName(state.getStrippedParameter("name"));
      add.setTermType(state.getStrippedParameter("type"));
      add.setExternalId(state.getStrippedParameter("external_id"));
      add.setDefinition(state.getStrippedParameter("definition"));
      add.setEnteredBy(user_id);
      // initialize runs before execute, and getTermId is read only after execute, to build the
      // redirect.
      add.initialize();
      add.execute();
      state.sendRedirect(state.getBaseContextPath() + "/Display?acc=term:" + add.getTermId());
   }
}
