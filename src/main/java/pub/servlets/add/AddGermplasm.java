/*
 * Handles the add-germplasm form. Without the add.germplasm parameter it shows the empty form. On
 * submit it requires a name and rejects a name already in the germplasm table with an error that
 * links to the existing record. Otherwise it inserts the germplasm through the AddGermplasm
 * database command and redirects to its display page. After the insert, a fromAccession naming a
 * phenotype or an allele adds a matching linking row. Allele links also take genotype and
 * segregation ratio from the session, each consumed once.
 */
package pub.servlets.add;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import pub.db.AlleleGermplasmLinkingTable;
import pub.db.GermplasmPhenotypeLinkingTable;
import pub.db.GermplasmTable;
import pub.db.PubConnection;
import pub.servlets.FormErrors;
import pub.servlets.Login;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.LogFactory;
import pub.utils.StringUtils;

public class AddGermplasm implements RequestHandler {
  private PubServlet parentServlet;
  private PubConnection conn;

  /** for original PubServlet recursion */
  public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
    handleRequest(state.getRequest(), state.getResponse(), state.getConn(), state.getParent(), state);
  }
  
  private void handleRequest(HttpServletRequest request, HttpServletResponse response,
      PubConnection conn, PubServlet parentServlet, RequestHandlerState state)
      throws IOException, ServletException {

    String action = null;

    this.conn = conn;
    this.parentServlet = parentServlet;

    // check whether the user pressed submit from the form
    action = request.getParameter("add.germplasm");

    FormErrors errors = new FormErrors();

    if (action == null) { // the first time the form is displayed
      redirectToEmptyForm(request, response);
    } else if (action != null) { // if the form was submitted
      validate(errors, request);
      // errors can hold both the missing-name entry and the existing-name entry from validate;
      // either one sends the user to the error page and nothing is inserted.
      if (errors.size() > 0) {
        // save FormErrors object in the request
        request.setAttribute("pub.servlets.errors", errors);
        // forward back to the form
        redirectToErrorPage(request, response);
      } else {
        // do add and redirect to resultspage
        runAddCommand(request);
        redirectToResultsPage(request, response);
      }
    }
  }

  /**
   * Check required parameters
   */
  public void validate(FormErrors errors, HttpServletRequest request) {
    // A parameter that is absent or only whitespace is recorded as "required".
    String[] params = { "name" };
    for (int i = 0; i < params.length; i++) {
      if (request.getParameter(params[i]) == null
          || request.getParameter(params[i]).trim().equals("")) {
        String message = "required";
        errors.add(params[i], message);
      }
    }

    // check if name exists in database table, link to it if name exists
    if (request.getParameter("name") != null) {
      // The name is trimmed before lookup, so " abc " is checked as "abc". A non-blank result is
      // taken as the id of an existing row with that name.
      String checkExisting = isExistingInDb(request.getParameter("name").trim());

      if (checkExisting.trim().length() > 0) {
        String url = StringUtils.getBaseContextPath(request) + "/Display?acc=germplasm:"
            + checkExisting;
        // Here the error key itself carries HTML markup around the escaped name, and the message
        // links to the existing record. For id 7 the link points to
        // <base>/Display?acc=germplasm:7.
        errors.add("name<font class=red> " + escapeHtml(request.getParameter("name")),
            "</font>existed in DB table <A href='" + url + "'>" + checkExisting + "</A>");
      }
    }
  }

  // escapes user input before it is shown inside HTML
  private static String escapeHtml(String text) {
    // Example: a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. Other characters pass unchanged, and
    // text must not be null.
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': result.append("&amp;"); break;
        case '<': result.append("&lt;"); break;
        case '>': result.append("&gt;"); break;
        case '"': result.append("&quot;"); break;
        case '\'': result.append("&#39;"); break;
        default: result.append(c);
      }
    }
    return result.toString();
  }

  public String isExistingInDb(String germplasm_name) {
    // check if name exists in database table
    GermplasmTable germplasm_table = new GermplasmTable(conn);
    // The result is the lookup of germplasm_name in the name column of the germplasm table on this
    // request's connection.
    return germplasm_table.lookup("name", germplasm_name);
  }
  
  private void redirectToEmptyForm(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    parentServlet.include("/jsp/addnew/AddGermplasm.jsp", request, response);
  }
  
  private void redirectToErrorPage(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    parentServlet.include("/jsp/form_error.jsp", request, response);
  }
  
  private void runAddCommand(HttpServletRequest request) throws IOException, ServletException {
    pub.db.command.AddGermplasm add = new pub.db.command.AddGermplasm(conn);

    // read user id
    String user_id = Login.getUserId(request);

    add.setUserId(user_id);
    String species_variant_id ;
    // A non-empty species_variant_id_box wins over species_variant_id. Box "12" with
    // species_variant_id "5" gives 12; an empty box falls back to 5.
    if (!StringUtils.isEmpty(request.getParameter("species_variant_id_box"))) {
      species_variant_id = request.getParameter("species_variant_id_box");
    }
    else {
    species_variant_id = request.getParameter("species_variant_id");
    }
    // Each optional field is only passed to the command when non-empty.
    if (!StringUtils.isEmpty(species_variant_id))
      add.setSpeciesVariantId(species_variant_id);
    if (!StringUtils.isEmpty(request.getParameter("name")))
      add.setName(request.getParameter("name"));
    if (!StringUtils.isEmpty(request.getParameter("sp_growth_conditions")))
      add.setSpGrowthConditions(request.getParameter("sp_growth_conditions"));
    if (!StringUtils.isEmpty(request.getParameter("description"))) {
      add.setDescription(request.getParameter("description"));
    }
    if (!StringUtils.isEmpty(request.getParameter("ploidy")))
      add.setPloidy(request.getParameter("ploidy"));
    if (!StringUtils.isEmpty(request.getParameter("is_aneuploid")))
      add.setIsAneuploid(request.getParameter("is_aneuploid"));
    if (!StringUtils.isEmpty(request.getParameter("aneuploid_chromosome")))
      add.setAneuploidChromosome(request.getParameter("aneuploid_chromosome"));
    add.execute();
    // The new id is read from the command after execute. An empty id leaves inserted_id unset and
    // skips linking.
    String new_id  = add.getPubGermplasmId();
    System.out.println("new pub_germplasm id " + new_id);
    if (!StringUtils.isEmpty(new_id)) {
      request.setAttribute("inserted_id", new_id);
      // add into linking table here
      String fromAccession = request.getParameter("fromAccession");
      // Linking is skipped when fromAccession is empty or is the text "null" in any letter case.
      if (!StringUtils.isEmpty(fromAccession) &&
          !fromAccession.equalsIgnoreCase("null")) {
        addToLinkingTable(new_id, fromAccession, user_id, request);
      }
    }
  }

  private void addToLinkingTable(String germ_id, String fromAccession, String user_id, HttpServletRequest request)
      throws ServletException {

    String table_name = pub.utils.StringUtils.parseAccessionGetType(fromAccession);
    String table_id = pub.utils.StringUtils.parseAccessionGetKey(fromAccession);

    try {
      // An empty type or key skips linking. An unknown type raises ServletException, after the
      // germplasm row was already added by runAddCommand.
      if (table_name.length() == 0 || table_id.length() == 0) {
        return;
      }
      else if (table_name.equals("phenotype")) {
        addToGermplasmPhenotypeLinkingTable( germ_id, fromAccession, user_id);
      }
      else if (table_name.equals("allele")) {
        addToAlleleGermplasmLinkingTable(germ_id, fromAccession, user_id, request);
      }
      else throw new ServletException("Can't handle linking type " + table_name);
    } // SQLException
    catch (SQLException e) {
      // An SQLException is logged as a warning, then rethrown unchecked as RuntimeException.
      LogFactory.getLogger(this.getClass()).warn("adding germplasm linking wasn't successful" + e);
      throw new RuntimeException(e);
    }
  }

  private void addToAlleleGermplasmLinkingTable(String germ_id, String fromAccession, String user_id, HttpServletRequest request)
      throws SQLException {
    AlleleGermplasmLinkingTable table = new AlleleGermplasmLinkingTable(conn);
    String table_id = pub.utils.StringUtils.parseAccessionGetKey(fromAccession);
    Map col_values = new HashMap();
    col_values.put("pub_allele_id", table_id);
    col_values.put("pub_germplasm_id", germ_id);
    // Here the audit columns go straight into the inserted row, whereas the gene–allele link sets
    // them with later updates.
    col_values.put("entered_by", user_id);
    col_values.put("updated_by", user_id);
    // get session values here
    HttpSession session = request.getSession(false);
    // getSession(false) never creates a session. Each value is removed once read, so it applies to
    // this one link only.
    if (session != null) {
      if (session.getAttribute("addGermplasm_genotype") != null) {
        col_values.put("genotype", (String)session.getAttribute("addGermplasm_genotype"));
        session.removeAttribute("addGermplasm_genotype");
      }
      if (session.getAttribute("addGermplasm_segregation") != null) {
        col_values.put("segregation_ratio", (String)session.getAttribute("addGermplasm_segregation"));
        session.removeAttribute("addGermplasm_segregation");
      }
    }
    table.addEntry(col_values);
  }

  private void addToGermplasmPhenotypeLinkingTable
      (String germ_id, String fromAccession, String user_id) throws SQLException {
    // Phenotype links carry only the two ids and the user columns; the session is not consulted.
    GermplasmPhenotypeLinkingTable table = new GermplasmPhenotypeLinkingTable(conn);
    String table_id = pub.utils.StringUtils.parseAccessionGetKey(fromAccession);
    Map col_values = new HashMap();
    col_values.put("pub_phenotype_id", table_id);
    col_values.put("pub_germplasm_id", germ_id);
    col_values.put("entered_by", user_id);
    col_values.put("updated_by", user_id);
    table.addEntry(col_values);
  }

  private void redirectToResultsPage(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    // For example, inserted_id "15" gives /Display?acc=germplasm:15.
    String jsp = "/Display?acc=germplasm:" + request.getAttribute("inserted_id");
    parentServlet.redirect(jsp, request, response);
  }

}
