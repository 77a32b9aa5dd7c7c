package pub.servlets.add;

import java.io.IOException;

import javax.servlet.ServletException;

import pub.db.TermTable;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;

public class AddTerm implements RequestHandler {

   /**
    * Puts the term types from the database under "termTypes", which the add-term form reads.
    */
   public void handleRequest(RequestHandlerState state)
         throws IOException, ServletException {

      TermTable termTable = new TermTable(state.getConn());

      String jsp_name = "/jsp/addnew/AddTerm.jsp";

      state.setAttribute("termTypes", termTable.termTypesAsMap());
      state.include("/jsp/addnew/AddTerm.jsp");
   }
}
