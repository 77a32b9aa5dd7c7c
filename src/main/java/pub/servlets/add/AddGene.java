/*
 * Handles the add-gene form as a RequestHandler. A request without the add.gene parameter shows
 * the empty form. A submitted form from a logged-in user is validated and, if it passes, inserted
 * through the AddGene database command, and the browser is then sent to the new gene's display
 * page. Before any of that, a name duplication check against SearchAllGenes results may end
 * handling by throwing ForceRedirectionException. When the form came from an allele's accession, a
 * gene–allele link is also written, with relationship type and feature site taken once from the
 * session.
 */
package pub.servlets.add;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import pub.db.GeneAlleleLinkingTable;
import pub.db.PubConnection;
import pub.db.choices.GeneModelTypeChoices;
import pub.db.search.SearchAllGenes;
import pub.servlets.CheckNameDuplication;
import pub.servlets.ForceRedirectionException;
import pub.servlets.FormErrors;
import pub.servlets.Login;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.StringUtils;

public class AddGene implements RequestHandler {


  /**
   * These three are set at the start of each handleRequest and read by the helper methods, so they
   * must be assigned before prevalidate or any helper runs.
   */
  private PubServlet parentServlet;
  private PubConnection conn;
  private RequestHandlerState state;
  
  /** for original PubServlet recursion */
  public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
    handleRequest(state.getRequest(), state.getResponse(), state.getConn(), state.getParent(), state);
  }

  /**
   * @param conn
   *          the database connection object
   */
  private void handleRequest(HttpServletRequest request, HttpServletResponse response,
      PubConnection conn, PubServlet parentServlet, RequestHandlerState state)
      throws IOException, ServletException {

    // A ForceRedirectionException from the duplication check lands in the catch below and ends the
    // request with nothing more done by this handler.
    try { // to catch ForceRedirectionException
      this.conn = conn;
      this.parentServlet = parentServlet;
      this.state = state;  // for name duplication check

      // Check whether the user pressed submit from the form
      String action = null;
      action = request.getParameter("add.gene");
      
      // Don't add a gene if a gene with same name exists
      prevalidate();

      // Validate parameters
      FormErrors errors = new FormErrors();

      // prevalidate has already run by this point with the name defaulting to "", so the first
      // display also passes through the duplication check.
      if (action == null) { // the first time the form is displayed
        redirectToEmptyForm(request, response);
      } else if (Login.getUserId(request) == null) { // only a logged-in user adds
        Login.redirectToLoginServlet(request, response);
      } else if (action != null) { // if the form was submitted
        // validate all the parameters
        this.validate(errors, request);

        if (errors.size() > 0) {
          // save FormErrors object in the request
          // forward back to the form
          request.setAttribute("pub.servlets.errors", errors);
          redirectToErrorPage(request, response);
        } else {
          // runs add command step by step
          addThisGene(request);
          // forward to resultspage
          redirectToResultsPage(request, response);
        }
      }
    } catch (ForceRedirectionException e) {
      // nop
    }
  }
  
  
  private String getName(HttpServletRequest request) {
    return StringUtils.safeGetParameter("name", request, "");
  }

  // duplication check of the gene name before the form is handled
  private void prevalidate() throws IOException, ServletException, ForceRedirectionException {
    String name = StringUtils.safeGetParameter("name", state.getRequest(), "");
    // The anonymous subclass supplies the candidate set by searching all genes with the submitted
    // name. checkDuplication, given this state, decides whether handling goes on.
    new CheckNameDuplication() {
      protected Set getPossibleDuplicates(String name) {
        SearchAllGenes searcher = new SearchAllGenes(conn);
        return new HashSet(searcher.getResults(name));
      }
    }.checkDuplication(name, null, state);
  }
  
  /**
   * Check required parameters
   */
  public void validate(FormErrors errors, HttpServletRequest request) {
    // Each name must be non-empty by StringUtils.isEmpty. Each failure is recorded under the
    // parameter's own name with the message "required".
    String[] required_params = { "name", "name_type" };
    for (int i = 0; i < required_params.length; i++) {
      if (pub.utils.StringUtils.isEmpty(request.getParameter(required_params[i]))) {
        errors.add(required_params[i], "required");
      }
    }
  }

  private void addThisGene(HttpServletRequest request) throws ServletException {
    pub.db.command.AddGene addGeneCommand = initializeAddGeneCommand(request);

    // execute returns the new gene id as a string. A null or empty id leaves inserted_id unset and
    // skips any linking.
    String gene_id = addGeneCommand.execute();

    if(gene_id!=null&&gene_id.length()>0){	
      request.setAttribute("inserted_id", gene_id);
    

      // if gene is from Accession, need to add to the linking table
      if (request.getParameter("fromAccession") != null &&
	  request.getParameter("fromAccession").trim().length() > 0 &&
	  !request.getParameter("fromAccession").equalsIgnoreCase("null")) {
	// Linking needs fromAccession to be present, not blank and not the text "null" in any letter
	// case.
	String fromAccession = request.getParameter("fromAccession");
	String user_id = Login.getUserId(request);
	// add into linking table here
	addToLinkingTable(gene_id, fromAccession, user_id, request);
      }
    }
  }
  
  private pub.db.command.AddGene initializeAddGeneCommand(HttpServletRequest request) {
    pub.db.command.AddGene cmd = new pub.db.command.AddGene(conn);


    // for each parameter in the call
    cmd.setNameType(StringUtils.safeGetParameter("name_type", request, ""));
    // safeGetParameter falls back to "" for these fields. summary and description, by contrast,
    // are only passed when non-empty, so otherwise the command is left as it was constructed.
    cmd.setGeneName(StringUtils.safeGetParameter("name", request, ""));
    cmd.setGeneModelTypeId(StringUtils.safeGetParameter("gene_model_type_id", request, ""));
    
    if(!StringUtils.isEmpty(request.getParameter("summary"))) 
      cmd.setSummary(request.getParameter("summary"));
    if(!StringUtils.isEmpty(request.getParameter("description"))) 
      cmd.setDescription(request.getParameter("description"));
    
    cmd.setChromosome(StringUtils.safeGetParameter("chromosome", request, ""));
    cmd.setIsSequenced(StringUtils.safeGetParameter("is_sequenced", request, ""));
    cmd.setIsVerified(StringUtils.safeGetParameter("is_verified", request, ""));
    cmd.setIsPredicted(StringUtils.safeGetParameter("is_predicted", request, ""));
    cmd.setVerificationMethod(StringUtils.safeGetParameter("verification_method", request, ""));
    
    String user_id = Login.getUserId(request);
    cmd.setUserId(user_id);

    return cmd;

  }
  
  private void addToLinkingTable(String gene_id, String fromAccession, String user_id, HttpServletRequest request) {

    // The accession is split into a type and a key. Only the type "allele" leads to a link; any
    // other type returns with nothing written.
    String table_name = pub.utils.StringUtils.parseAccessionGetType(fromAccession);
    String table_id = pub.utils.StringUtils.parseAccessionGetKey(fromAccession);

    if (table_name.length() < 0 || table_id.length() < 0) {
      return;
    } else {
      if (table_name.equals("allele")) {
	addToAlleleLinkingTable(gene_id, fromAccession, user_id, request);
      }
    }
  }



  /**
   * @param request the HttpServletRequery request
   */
  private void addToAlleleLinkingTable(String gene_id,
				       String fromAccession,
				       String user_id,
				       HttpServletRequest request) {

    String table_id = pub.utils.StringUtils.parseAccessionGetKey(fromAccession);
    Map col_values = getAlleleLinkingParameters(table_id, gene_id, request);
    GeneAlleleLinkingTable table = new GeneAlleleLinkingTable(conn);
    try {
      // addEntry returns the id of the new link row. Only when that id is non-empty are entered_by
      // and updated_by set to user_id on it. Any SQLException is rethrown unchecked as
      // RuntimeException.
      String new_id = table.addEntry(col_values);
      if (new_id != null && new_id.length() > 0) {
	table.updateThisField(new_id, "entered_by", user_id, user_id);
	table.updateThisField(new_id, "updated_by", user_id, user_id);
      }
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }

  }

  private Map getAlleleLinkingParameters(String table_id, String gene_id, HttpServletRequest request) {
    Map col_values = new HashMap();
    col_values.put("pub_allele_id", table_id);
    col_values.put("pub_gene_id", gene_id);

    // relationship type and gene feature site come from the session
    HttpSession session = request.getSession(false);
    if (session != null) {
      if (session.getAttribute("addGene_relationship") != null) {
	col_values.put("relationship_type", (String)session.getAttribute("addGene_relationship"));
	// Each session value is removed once read, so it applies to this one link. A later gene added
	// without the values being set again gets no relationship type or feature site.
	session.removeAttribute("addGene_relationship");
      }
      if (session.getAttribute("addGene_geneFeature") != null) {
        col_values.put("gene_feature_site", (String)session.getAttribute("addGene_geneFeature"));
    	session.removeAttribute("addGene_geneFeature");
      }
    }

    return col_values;
  }

  private void redirectToEmptyForm(HttpServletRequest request,
      HttpServletResponse response) throws IOException, ServletException {
    // The empty form receives the gene model type choices built from this request's connection.
    request.setAttribute("modelTypeChoices", new GeneModelTypeChoices(conn));
    parentServlet.include("/jsp/addnew/AddGene.jsp", request, response);
  }

  private void redirectToErrorPage(HttpServletRequest request,
      HttpServletResponse response) throws IOException, ServletException {
    parentServlet.include("/jsp/form_error.jsp", request, response);
  }

  private void redirectToResultsPage(HttpServletRequest request,
      HttpServletResponse response) throws IOException, ServletException {
    // For example, an inserted_id of "42" redirects to /Display?acc=gene:42.
    parentServlet.redirect("/Display?acc=gene:"
        + request.getAttribute("inserted_id"), request, response);
  }
}
