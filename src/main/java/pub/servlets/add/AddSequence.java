/*
 * Serves both the display of the add-sequence form and its submission. handleRequest first stores
 * the servlet and connection in fields that the private helpers read. If the add.sequence
 * parameter is present, the request is a submission: it needs a logged-in user, passes through
 * validate, and then addSequenceAndRedirect inserts the sequence and redirects. Otherwise
 * handleRequest fills request attributes with selection tables and includes the form JSP.
 * Validation errors are shown through the shared form_error JSP, and nothing is inserted.
 */
package pub.servlets.add;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.db.GeneTable;
import pub.db.PubConnection;
import pub.db.SequenceTable;
import pub.servlets.FormErrors;
import pub.servlets.Login;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.StringUtils;

/**
* create a form for adding a new sequence.
* if some parameters exists, use them to initialize the form.
* the submitted form (its button "add.sequence") adds the sequence, links it to
* the gene named by gene_name, if any, and redirects to that gene.
*/

public class AddSequence implements RequestHandler {
   /**
    * Both fields are set at the start of every handleRequest call. getGeneId,
    * addSequenceAndRedirect and redirectToJspForm read them instead of taking parameters, so these
    * helpers depend on handleRequest having stored them first.
    */
   private PubServlet parentServlet;
   private PubConnection conn;

   public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
      handleRequest(state.getRequest(), state.getResponse(), state.getConn(), state.getParent(), state);
   }

   private void handleRequest(HttpServletRequest req,
                             HttpServletResponse res,
                             PubConnection conn, PubServlet parentServlet, RequestHandlerState state)
         throws IOException, ServletException {

      this.parentServlet = parentServlet;
      this.conn = conn;

      // Login is checked before validation, so an anonymous user is sent to log in without seeing
      // any field errors.
      if (req.getParameter("add.sequence") != null) {
         if (Login.getUserId(req) == null) {
            Login.redirectToLoginServlet(req, res);
            return;
         }
         FormErrors errors = validate(req);
         if (errors.size() > 0) {
            req.setAttribute("pub.servlets.errors", errors);
            parentServlet.include("/jsp/form_error.jsp", req, res);
         } else {
            addSequenceAndRedirect(req, res);
         }
         return;
      }

      // The form is prepared in one of three ways. A userDefined parameter carries type and
      // gene_name as request parameters. A specificType request attribute that is already present
      // narrows the database names. Otherwise the form starts blank.
      if(req.getParameter("userDefined") != null) {
         req.setAttribute("fromUpdateGene", "true");
         req.setAttribute("userDefined", "true");
         // getTypeName turns genomic or mrna into Nucleotide, and any other value, such as
         // protein, into Amino Acid.
         req.setAttribute("sequenceType", getTypeName(req.getParameter("type")));
         req.setAttribute("specificType", req.getParameter("type"));
         req.setAttribute("geneName", req.getParameter("gene_name"));
      }
      else if (req.getAttribute("specificType") != null) {
         String specificType = (String)req.getAttribute("specificType");

         req.setAttribute("dbNameSelections", makeDbNameHashtable(specificType));
         req.setAttribute("fromUpdateGene", "true");
         req.setAttribute("sequenceType", getTypeName(specificType));
      }
      else {
         // An empty type matches none of makeDbNameHashtable's cases, so every database name,
         // including Other, is offered.
         req.setAttribute("dbNameSelections", makeDbNameHashtable(""));
         req.setAttribute("fromUpdateGene", "false");
      }

      req.setAttribute("trueOrFalse", makeTrueOrFalseHashtable());
      req.setAttribute("typeSelections", makeTypeHashTable());
      // Only the userDefined branch leaves this attribute unset. The value "all" also falls
      // through to the full seven-name table.
      if (req.getAttribute("dbNameSelections") == null)
         req.setAttribute("dbNameSelections", makeDbNameHashtable("all"));

      redirectToJspForm(req, res);

   }

   /** type (genomic, mrna or protein) and db_accession are required; gene_name, if given, must name a gene. */
   private FormErrors validate(HttpServletRequest req) {
      FormErrors errors = new FormErrors();
      // safeGetParameter supplies "" for a missing type, which fails the exact, case-sensitive
      // comparison below. "Protein" with a capital P is refused as well.
      String type = StringUtils.safeGetParameter("type", req, "");
      if (!type.equals("genomic") && !type.equals("mrna") && !type.equals("protein"))
         errors.add("type", "required: genomic, mrna or protein");
      if (StringUtils.isEmpty(req.getParameter("db_accession")))
         errors.add("db_accession", "required");
      // getGeneId returns 0 for a blank name, so the second test keeps a blank gene_name valid.
      // Only a non-blank name whose lookup gives 0 is an error.
      if (getGeneId(req) == 0 && !StringUtils.isEmpty(req.getParameter("gene_name")))
         errors.add("gene_name", "no gene has this name");
      return errors;
   }

   /** The id of the gene named by gene_name, or 0. */
   private int getGeneId(HttpServletRequest req) {
      // Because the name is trimmed, a value made only of spaces counts as absent and skips the
      // database lookup.
      String name = StringUtils.safeGetParameter("gene_name", req, "").trim();
      return name.length() == 0 ? 0 : new GeneTable(conn).getGeneIdFromName(name);
   }

   /**
    * This runs only after validate has passed, so type and db_accession are present. Optional text
    * fields default to "", while sequence_class is passed as given and may be null.
    */
   private void addSequenceAndRedirect(HttpServletRequest req, HttpServletResponse res)
         throws IOException {
      String userId = Login.getUserId(req);
      pub.db.command.AddSequence cmd = new pub.db.command.AddSequence(req.getParameter("type"));
      cmd.setConnection(conn);
      cmd.setDbName(StringUtils.safeGetParameter("db_name", req, ""));
      cmd.setDbAccession(req.getParameter("db_accession").trim());
      cmd.setGenbankGi(StringUtils.safeGetParameter("genbank_gi", req, ""));
      cmd.setName(StringUtils.safeGetParameter("name", req, ""));
      cmd.setDefinition(StringUtils.safeGetParameter("definition", req, ""));
      cmd.setSequenceClass(req.getParameter("sequence_class"));
      cmd.setSequence(StringUtils.safeGetParameter("sequence", req, ""));
      // Only the exact value Y sets the flag. N, the NULL that the form sends for Unknown, and a
      // missing parameter all give false.
      cmd.setIsCds("Y".equals(req.getParameter("is_cds")));
      cmd.setIsFullLength("Y".equals(req.getParameter("is_full_length")));
      cmd.setUserId(userId);
      cmd.execute();

      // The gene is looked up again from gene_name. A result of 0 means no gene was named, so the
      // redirect goes to the new sequence's own Display page.
      int geneId = getGeneId(req);
      if (geneId == 0) {
         parentServlet.redirect("/Display?type=pub_sequence&key=" + cmd.getSequenceId(), req, res);
      } else {
         // The sequence id is read after execute, and the linking row is written before the
         // redirect to the gene's page.
         new SequenceTable(conn).addSequenceToLinkingTable(cmd.getSequenceId(), "" + geneId, userId);
         parentServlet.redirect("/Display?acc=gene:" + geneId, req, res);
      }
   }

   //get the type name according type symbol.
   private String getTypeName(String type) {
      // The comparison ignores case. Any value other than genomic, mrna or nucleotide, including
      // protein and "", gives Amino Acid.
      if(type.equalsIgnoreCase("genomic") ||
         type.equalsIgnoreCase("mrna") ||
         type.equalsIgnoreCase("nucleotide"))
         return "Nucleotide";
      else
         return "Amino Acid";
   }

   /**
    * Keys are the labels shown and values are the codes that validate accepts. The blank entry
    * gives an empty choice, which validate rejects.
    */
   private Hashtable makeTypeHashTable() {
      Hashtable type = new Hashtable();

      type.put("", "");
      type.put("Nucleotide (genomic origin)","genomic");
      type.put("Nucleotide (mRNA origin)","mrna");
      type.put("Amino Acid", "protein");

      return type;
   }

   /**
    * The values are what the form submits for is_cds and is_full_length, and
    * addSequenceAndRedirect treats only Y as true.
    */
   private Hashtable makeTrueOrFalseHashtable() {
      Hashtable trueOrFalse = new Hashtable();

      trueOrFalse.put("True", "Y");
      trueOrFalse.put("False", "N");
      trueOrFalse.put("Unknown", "NULL");

      return trueOrFalse;
   }

   /**
    * Genomic and mrna get GenBank, EMBL and TIGR, and protein gets GenPept, PIR and SwissProt. Any
    * other value, such as "" or "all", gets all six plus Other. Matching ignores case, and type
    * must not be null.
    */
   private Hashtable makeDbNameHashtable(String type) throws ServletException {
      Hashtable dbName = new Hashtable();

      if(type.equalsIgnoreCase("genomic") || type.equalsIgnoreCase("mrna")) {
         dbName.put("GenBank", "GenBank");
         dbName.put("EMBL", "EMBL");
         dbName.put("TIGR", "TIGR");
      }
      else if(type.equalsIgnoreCase("protein")) {
         dbName.put("GenPept", "GenPept");
         dbName.put("PIR", "PIR");
         dbName.put("SwissProt", "SwissProt");
      }
      else {
         dbName.put("GenBank", "GenBank");
         dbName.put("EMBL", "EMBL");
         dbName.put("TIGR", "TIGR");
         dbName.put("GenPept", "GenPept");
         dbName.put("PIR", "PIR");
         dbName.put("SwissProt", "SwissProt");
         dbName.put("Other", "Other");
      }

      return dbName;
   }

   public void redirectToJspForm(HttpServletRequest req, HttpServletResponse res)
           throws IOException, ServletException {
      String jsp_name = "/jsp/addnew/AddSequence.jsp";
      // The JSP is included rather than redirected to, so the request attributes set in
      // handleRequest reach it.
      parentServlet.include(jsp_name,req,res);
   }

}
