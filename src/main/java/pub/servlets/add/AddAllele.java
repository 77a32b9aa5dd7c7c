package pub.servlets.add;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

import pub.beans.BeanFactory;
import pub.db.command.AddAlleleGermplasmLinking;
import pub.model.Allele;
import pub.servlets.FormErrors;
import pub.servlets.Login;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.StringUtils;

/**
 * Handles the add-allele form that the germplasm update links to for an allele it does not know
 * (parameters name and fromAccession, germplasm:&lt;id&gt;): shows it, redisplays it with its
 * errors, or inserts the allele, links it to the germplasm with the genotype and segregation
 * ratio that the update kept in the session, and redirects to the germplasm's Display page.
 */
public class AddAllele implements RequestHandler {

   public void handleRequest(RequestHandlerState state)
         throws IOException, ServletException {

      String jsp_name = "/jsp/addnew/AddAllele.jsp";

      // A missing add.allele parameter means first display.
      if (state.getParameter("add.allele") == null) {
         state.include(jsp_name);
         return;
      }
      // Showing the form needs no login; only saving does, which is why this check comes after the
      // display branch.
      String user_id = Login.getUserId(state.getRequest());
      if (user_id == null) {
         Login.redirectToLoginServlet(state);
         return;
      }
      Allele allele = new Allele();
      allele.setName(state.getStrippedParameter("name"));
      allele.setType(state.getStrippedParameter("type"));
      allele.setInsertionType(state.getStrippedParameter("insertion_type"));
      allele.setDescription(state.getStrippedParameter("description"));
      // Any error sends the form back with every message listed under "allele", and nothing is
      // inserted.
      List messages = allele.checkForErrors(state.getConn());
      if (!messages.isEmpty()) {
         FormErrors errors = new FormErrors();
         for (int i = 0; i < messages.size(); i++)
            errors.add("allele", (String) messages.get(i));
         state.setAttribute("pub.servlets.errors", errors);
         state.include(jsp_name);
         return;
      }
      // The allele is inserted first, because the link below needs its new id from getInsertId.
      pub.db.command.AddAllele add = new pub.db.command.AddAllele(state.getConn());
      add.setAllele(allele);
      add.execute();

      String fromAccession = state.getParameter("fromAccession");
      // Without a germplasm to return to, the user goes to the new allele's own page.
      if (StringUtils.isEmpty(fromAccession)) {
         state.sendRedirect(state.getBaseContextPath() + "/Display?type=allele&key=" + add.getInsertId());
         return;
      }
      String germplasm_id = StringUtils.parseAccessionGetKey(fromAccession);
      // getSession() makes a session if there is none. The genotype and ratio are then read as
      // null.
      HttpSession session = state.getRequest().getSession();
      AddAlleleGermplasmLinking link = new AddAlleleGermplasmLinking(state.getConn());
      link.setAlleleBean(BeanFactory.getAlleleBean(state.getConn(), add.getInsertId()));
      link.setGermplasmBean(BeanFactory.getGermplasmBean(state.getConn(), germplasm_id));
      link.setGenotype((String) session.getAttribute("addAllele_genotype"));
      link.setSegregationRatio((String) session.getAttribute("addAllele_segregation"));
      link.setUpdatedBy(state.getLoggedInUser());
      link.execute();
      // Cleared after linking, so a later add does not reuse this germplasm's genotype and ratio.
      session.removeAttribute("addAllele_genotype");
      session.removeAttribute("addAllele_segregation");
      // Redirect after the insert, so reloading the page does not post the form again.
      state.sendRedirect(state.getBaseContextPath() + "/Display?acc=germplasm:" + germplasm_id);
   }
}
