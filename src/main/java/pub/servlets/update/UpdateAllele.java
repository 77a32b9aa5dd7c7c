/*
 * Applies a submitted allele edit form: after checking that return_url is local to this server and
 * that a user is logged in, it validates the named germplasm, the named gene and the allele
 * fields. It then either shows the form error page or writes the changes and redirects to
 * return_url. handleRequest sets the state and user_id fields that every other method reads, so it
 * must run first on each request. checkGene hands a found gene id forward as a request attribute
 * that addGeneToThisAllele reads during doUpdate. Existing link and alias rows are addressed
 * through numbered parameter names gathered by getUniqIds.
 */
package pub.servlets.update;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

import org.apache.oro.text.perl.Perl5Util;

import pub.db.AlleleGermplasmLinkingTable;
import pub.db.AlleleTable;
import pub.db.GeneAlleleLinkingTable;
import pub.db.GeneTable;
import pub.db.GermplasmTable;
import pub.db.PubAliasTable;
import pub.db.command.AddPubAlias;
import pub.model.Allele;
import pub.servlets.FormErrors;
import pub.servlets.Login;
import pub.servlets.MissingOrBadParameterException;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.LogFactory;
import pub.utils.StringUtils;

public class UpdateAllele implements RequestHandler {

   /**
    * Replaced at the start of each handleRequest; all helpers read parameters, attributes and the
    * connection through it.
    */
   private RequestHandlerState state;
   /**
    * Id of the logged-in user, passed as the editor to every field update and stored as entered_by
    * and updated_by on new links.
    */
   private String user_id;

   public void handleRequest(RequestHandlerState state) throws IOException, ServletException {

      this.state = state;

      final String return_url = state.getParameter("return_url");

      // Checked before login, so a missing or non-local return_url fails with an exception even
      // for a user who is not logged in.
      if (return_url == null || !StringUtils.isLocalUrl(return_url, state.getRequest().getServerName())) {
         throw new MissingOrBadParameterException("return_url");
      }

      if (state.getLoggedInUser() == null) {
         Login.redirectToLoginServlet(state);
         return;
      }

      // Set only after the login check, so helpers never see a user_id from a request without a
      // logged-in user.
      user_id = state.getLoggedInUser().getUser_id();
      // Validate the form. If there are errors, show the form again
      // with errors displayed. Otherwise commit the changes.
      FormErrors errors = new FormErrors();
      // All three checks run and add to the same FormErrors, so the page can show germplasm, gene
      // and allele problems together.
      validate(errors);
      if (errors.size() > 0) {
         state.setAttribute("pub.servlets.errors", errors);
         // Nothing is written to the database on this path; the errors attribute set above is what
         // the included page displays.
         redirectToErrorPage();
      } else {
         // Runs only when validation found no errors, which also means any gene name given was
         // found and its id stored as the gene_id attribute.
         doUpdate();
         state.getResponse().sendRedirect(return_url);
      }
   }

   private void validate(FormErrors errors) {
      checkGermplasm(errors);
      checkGene(errors);
      checkAllele(errors);
   }

   private void checkGermplasm(FormErrors errors) {
      GermplasmTable germplasm_table = new GermplasmTable(state.getConn());
      String germplasm_name = StringUtils.safeGetParameter("addGermplasm_name", state.getRequest(), "");
      // An empty name means no germplasm is being added, so nothing is checked.
      if (germplasm_name.length() > 0) {
         final String germplasm_id = germplasm_table.lookup("name", germplasm_name);
         // lookup gives an empty string for an unknown name; a found id is not kept, because
         // addGermplasmToThisAllele uses the separate addGermplasm_id parameter.
         if (germplasm_id.length() >0) {
            // nothing message  
         } else {
            // Values are URL-encoded as UTF-8, so a name of "ab 1" becomes name=ab+1 in the link.
            final String url = StringUtils.getBaseContextPath(state.getRequest()) + "/Add?dispatch=Germplasm" 
               + "&name="+encodeParam(germplasm_name) + "&fromAccession="+encodeParam(StringUtils.safeGetParameter("fromAccession", state.getRequest(), ""));
            // The font tag opens in the error key and closes in the message; both the name and the
            // link are HTML-escaped so they cannot break the markup.
            errors.add("Germplasm <font color=red>"+escapeHtml(state.getParameter("addGermplasm_name")),  " </font>is not existing in DB table, click <A href='"+escapeHtml(url)+"'>HERE</A> to add");
            // getSession(false) returns the existing session and never creates one; the genotype
            // and segregation go there so they outlive this request.
            HttpSession session = state.getRequest().getSession(false);
            session.setAttribute("addGermplasm_genotype",state.getParameter("addGermplasm_genotype"));
            session.setAttribute("addGermplasm_segregation",state.getParameter("addGermplasm_segregation"));
         }
      }
   }

   private void checkGene(FormErrors errors) {
      GeneTable gene_table = new GeneTable(state.getConn());
      final String gene_name = StringUtils.safeGetParameter("addGene_name", state.getRequest(), "");
      // As with germplasm, an empty gene name skips the check entirely.
      if (gene_name.length() > 0) {
         final String gene_id = gene_table.isGeneExisting(gene_name);
         // isGeneExisting gives an empty string when no gene has this name.
         if (gene_id.length() <= 0) {
            final String url = StringUtils.getBaseContextPath(state.getRequest()) + "/Add?dispatch=gene" 
               + "&name="+encodeParam(gene_name) + "&fromAccession="+encodeParam(StringUtils.safeGetParameter("fromAccession", state.getRequest(), ""));
            errors.add("Gene <font color=red>"+escapeHtml(gene_name),  " </font>is not existing in DB table, click <A href='"+escapeHtml(url)+"'>HERE</A> to add");
            HttpSession session = state.getRequest().getSession(false);
            session.setAttribute("addGene_relationship",state.getParameter("addGene_relationship"));
            session.setAttribute("addGene_geneFeature",state.getParameter("addGene_geneFeature"));
         } else {
            // Read back by addGeneToThisAllele during doUpdate; it exists only when a gene name
            // was given and found.
            state.getRequest().setAttribute("gene_id", gene_id);
         }
      }
   }

   private void checkAllele(FormErrors errors){
      // The model is filled from the same parameters that updateAlleleTable writes, so validation
      // covers exactly the values about to be stored.
      Allele allele = extractAlleleFromRequest();
      // check for error
      final List modelErrors = allele.checkForErrors(state.getConn());
      // accumulate
      for (Iterator iter = modelErrors.iterator(); iter.hasNext(); ) {
         // Each model error becomes a separate entry under the same "Allele Update" key, using its
         // toString text.
         errors.add("Allele Update",iter.next().toString());
      }      
   }

   /**
    * Parameter names here must stay in step with the params list in updateAlleleTable, or a field
    * could be stored without being validated.
    */
   private Allele extractAlleleFromRequest() {
      final Allele allele = new Allele();
      allele.setName(state.getParameter("name"));
      allele.setType(state.getParameter("type"));
      allele.setInheritance(state.getParameter("inheritance"));
      allele.setPolymorphicSequence(state.getParameter("polymorphic_sequence"));
      allele.setInsertionType(state.getParameter("insertion_type"));
      allele.setConstructType(state.getParameter("construct_type"));
      allele.setAlleleMode(state.getParameter("allele_mode"));
      allele.setMutationSite(state.getParameter("mutation_site"));
      allele.setMutagen(state.getParameter("mutagen"));
      allele.setDescription(state.getParameter("description"));
      allele.setFlankSeq1(state.getParameter("flank_seq_1"));
      allele.setFlankSeq2(state.getParameter("flank_seq_2"));
      allele.setDeletionType(state.getParameter("deletion_type"));
      allele.setLengths(state.getParameter("lengths"));
      allele.setUnits(state.getParameter("units"));
      return allele;
   }

   /**
    * Links and aliases are written before the allele's own fields; an SQL failure in any step
    * throws and stops the later steps.
    */
   private void doUpdate() {
      processGermplasmInfor();
      processGeneInfor();
      processAliasInfor();
      updateAlleleTable();
   }

   private void updateAlleleTable(){
      AlleleTable table = new AlleleTable(state.getConn());
      final String pub_allele_id = state.getParameter("pub_allele_id");
      // Fifteen columns, each written from the parameter of the same name.
      final String[] params = {"name", "type", "inheritance", "polymorphic_sequence", "insertion_type", "construct_type", "allele_mode", "mutation_site", "mutagen", "description", "flank_seq_1", "flank_seq_2", "deletion_type", "lengths", "units" };
      try {
         for (int i = 0; i < params.length; i++) {
            // update all params
            final String param_name = params[i];
            // A parameter missing from the form is written with the "" default, so every listed
            // column is rewritten on each submit.
            final String value = StringUtils.safeGetParameter(param_name, state.getRequest(), "");
            table.updateThisField(pub_allele_id, param_name, value, user_id);
         }
         final String is_obsolete = StringUtils.safeGetParameter("is_obsolete", state.getRequest(), "");
         final String replaced_by = StringUtils.safeGetParameter("replaced_by", state.getRequest(), "");
         // The match ignores case; any value other than y or n, including empty, leaves
         // is_obsolete unchanged.
         if (is_obsolete.equalsIgnoreCase("y")) {
            // set obsolete
            if (!replaced_by.equals("")) {
               // has replaced by field
               table.replaceThisEntry(Integer.parseInt(pub_allele_id), Integer.parseInt(replaced_by), Integer.parseInt(user_id));
            }
            table.updateThisField(pub_allele_id, "is_obsolete", "y", user_id);
         } else if (is_obsolete.equalsIgnoreCase("n")) {
            table.updateThisField(pub_allele_id, "is_obsolete", "n", user_id);
         }
      } catch(SQLException e) {
         // The SQL error is logged and rethrown unchecked, so fields after the failing one are not
         // written.
         LogFactory.getLogger(getClass()).warn("SQL Exception:In update Allele" + e);
         throw new RuntimeException(e);
      }
   }

   /**
    * Existing aliases are updated first, then at most one new alias is added.
    */
   private void processAliasInfor() {
      // First update existing alias
      updateAlias();
      // Add new alias to this allele
      addAliasToThisAllele();
   }

   /**
    * Updates the existing aliases of this allele
    */
   private void updateAlias() {
      // For parameters updateAlias_12_name and updateAlias_12_note this yields the single id "12".
      final ArrayList alias_ids = getUniqIds("updateAlias");
      for (int index = 0; index < alias_ids.size(); index++) {
         final String alias_id = (String)alias_ids.get(index);
         // update them one by one
         updateThisAlias(alias_id);
      }
   }

   /**
    * the parameter is alias_id which waiting for updating
    */
   private void updateThisAlias (final String alias_id) {
      final PubAliasTable alias = new PubAliasTable(state.getConn());
      // The order here fixes the indexes used below: 0 name, 1 type, 2 obsolete, 3 note.
      final String[] updateParams = {"updateAlias_" + alias_id + "_name", "updateAlias_" + alias_id + "_type", "updateAlias_" + alias_id + "_obsolete", "updateAlias_" + alias_id + "_note"};
      final String[] paramsValues = new String[updateParams.length];
      for (int thisParam = 0; thisParam < updateParams.length; thisParam++) {
         paramsValues[thisParam]=StringUtils.safeGetParameter(updateParams[thisParam], state.getRequest(), "");
      }
      try {
         alias.updateThisField(alias_id, "original_alias", paramsValues[0], user_id);
         // The same name is stored twice: as typed in original_alias and upper-cased in alias, so
         // "ab-1" gives "AB-1".
         alias.updateThisField(alias_id, "alias", paramsValues[0].toUpperCase(), user_id);
         alias.updateThisField(alias_id, "type", paramsValues[1],   user_id);
         alias.updateThisField(alias_id, "is_obsolete",paramsValues[2], user_id);
         alias.updateThisField(alias_id, "note", paramsValues[3], user_id);
      } catch(SQLException e) {
         LogFactory.getLogger(getClass()).warn("Update Alias  table:" + e);
         throw new RuntimeException(e);
      }
   }

   private void addAliasToThisAllele () {
      // Without a new alias name nothing is added, even if the type or note fields are filled.
      if (StringUtils.isEmpty(state.getParameter("aliasAdd_name"))) {
         return;
      }
      final AddPubAlias add = new AddPubAlias(state.getConn());
      // The alias is attached by table name and the allele's id from pub_allele_id.
      add.setTableName("pub_allele");
      add.setTableId(state.getParameter("pub_allele_id"));
      add.setOriginalAlias(StringUtils.safeGetParameter("aliasAdd_name", state.getRequest(), ""));
      add.setType(StringUtils.safeGetParameter("aliasAdd_type", state.getRequest(), ""));
      add.setNote(StringUtils.safeGetParameter("aliasAdd_note", state.getRequest(), ""));
      add.setUserId(user_id);
      add.execute();
   }

   /**
    * This function encompasses alleleLinking table too.
    */
   private void processGermplasmInfor(){
      // update existing germplasm by original form
      updateGermplasm();
      // add new germplasm to this allele
      addGermplasmToThisAllele();
   }

   private void updateGermplasm(){
      // Each id is a germplasm link row id, taken from names like updateGermplasmLink_5_genotype.
      final ArrayList ids = getUniqIds("updateGermplasmLink");
      final AlleleGermplasmLinkingTable link = new AlleleGermplasmLinkingTable(state.getConn());
      for (int index = 0; index < ids.size(); index++) {
         final String id = (String)ids.get(index);
         final String[] updateParams = {"updateGermplasmLink_" + id+ "_" +"genotype", "updateGermplasmLink_" + id+ "_" +"segregation", "updateGermplasmLink_" + id+ "_" +"obsolete"};
         final String[] paramsValues = new String[updateParams.length];
         for (int thisParam = 0; thisParam < updateParams.length; thisParam++) {
            paramsValues[thisParam] = StringUtils.safeGetParameter(updateParams[thisParam], state.getRequest(), "");
         }
         try {
            link.updateThisField(id, "genotype", paramsValues[0], user_id);
            // The form field segregation maps to the segregation_ratio column.
            link.updateThisField(id, "segregation_ratio", paramsValues[1],user_id);
            link.updateThisField(id, "is_obsolete", paramsValues[2], user_id);
         } catch(SQLException e) {
            LogFactory.getLogger(getClass()).warn("Update germplasm linking:" + e);
            throw new RuntimeException(e);
         }
      }
   }

   private void addGermplasmToThisAllele() {
      // Uses the id parameter rather than the name checked in checkGermplasm; an empty id means no
      // germplasm is linked.
      final String germplasm_id = state.getParameter("addGermplasm_id");
      if (StringUtils.isEmpty(germplasm_id))
         return;
      final AlleleGermplasmLinkingTable link = new AlleleGermplasmLinkingTable(state.getConn());
      final HashMap col_values = new HashMap();
      col_values.put("pub_germplasm_id", germplasm_id);
      // The link row takes genotype and segregation from the add form, with "" when absent.
      col_values.put("pub_allele_id", StringUtils.safeGetParameter("pub_allele_id", state.getRequest(), ""));
      col_values.put("genotype", StringUtils.safeGetParameter("addGermplasm_genotype", state.getRequest(), ""));
      col_values.put("segregation_ratio", StringUtils.safeGetParameter("addGermplasm_segregation", state.getRequest(), ""));
      col_values.put("entered_by", user_id);
      col_values.put("updated_by", user_id);
      try {
         link.addEntry(col_values);
      } catch (SQLException e) {
         LogFactory.getLogger(getClass()).warn("Error:" + e);
         throw new RuntimeException(e);
      }
   }

   private void processGeneInfor() {
      // update gene
      updateGene();
      // add gene to this allele
      addGeneToThisAllele();
   }

   private void updateGene() {
      // Each id is a gene link row id, taken from names like updateGeneLink_3_obsolete.
      final ArrayList ids = getUniqIds("updateGeneLink");
      final GeneAlleleLinkingTable link = new GeneAlleleLinkingTable(state.getConn());
      for (int index = 0; index < ids.size(); index++) {
         final String id = (String)ids.get(index);
         final String[] updateParams = {"updateGeneLink_" + id+ "_" +"relationship", "updateGeneLink_" + id+ "_" +"genefeature", "updateGeneLink_" + id+ "_" +"obsolete"};
         final String[] paramsValues = new String[updateParams.length];
         for (int thisParam = 0; thisParam < updateParams.length; thisParam++) {
            paramsValues[thisParam] = StringUtils.safeGetParameter(updateParams[thisParam], state.getRequest(), "");
         }
         try {
            // Index 1 holds the genefeature value and index 2 the obsolete value, following the
            // updateParams order.
            link.updateThisField(id, "gene_feature_site", paramsValues[1],user_id);
            link.updateThisField(id, "is_obsolete", paramsValues[2], user_id);
         } catch(SQLException e) {
            LogFactory.getLogger(getClass()).warn("Update gene linking:" + e);
            throw new RuntimeException(e);
         }
      }
   }

   private void addGeneToThisAllele() {
      // Present only when checkGene found the named gene; null or empty means no gene is to be
      // linked.
      String gene_id = (String)state.getAttribute("gene_id");
      if (gene_id == null || gene_id.length() < 1) {
         return;
      }
      final String this_allele_id = StringUtils.safeGetParameter("pub_allele_id", state.getRequest(), "");
      // Defaults to "unknown" when the feature field is absent.
      final String this_gene_feature_site = StringUtils.safeGetParameter("addGene_geneFeature", state.getRequest(), "unknown");
      final GeneTable geneTable = new GeneTable(state.getConn());
      // The allele is linked to every gene id this call returns for the found gene, not only to
      // the found gene itself.
      final String related_gene_ids[] = geneTable.getAllGeneIdsAssociatedToThisGene(gene_id);
      for (int index = 0; index < related_gene_ids.length; index ++) {
         final String this_gene_id = related_gene_ids[index];
         // Links that already exist are skipped, so submitting the same gene again adds no
         // duplicate rows.
         if (!geneAlleleLinkAlreadyExists(this_gene_id, this_allele_id)) {
            addGeneAlleleLink(this_gene_id, this_allele_id, this_gene_feature_site, user_id);
         }
      }      
   }

   private void addGeneAlleleLink(String geneId, String alleleId, String geneFeatureSite, String userId) {
      final GeneAlleleLinkingTable link = new GeneAlleleLinkingTable(state.getConn());
      final HashMap col_values = new HashMap();
      col_values.put("pub_gene_id", geneId);
      col_values.put("pub_allele_id", alleleId);
      // New gene links always carry this fixed relationship type.
      col_values.put("relationship_type", "is_an_allele_of");
      col_values.put("gene_feature_site", geneFeatureSite);
      col_values.put("entered_by", userId);
      col_values.put("updated_by", userId);
      try {
         link.addEntry(col_values);
      } catch (SQLException e) {
         LogFactory.getLogger(getClass()).warn("Error:" + e);
         throw new RuntimeException(e);
      }
   }

   private boolean geneAlleleLinkAlreadyExists(String geneId, String alleleId) {
      final GeneAlleleLinkingTable linkTable =  new GeneAlleleLinkingTable(state.getConn());
      // lookup gives a non-empty value when a link between this gene and allele already exists.
      return StringUtils.isNotEmpty(linkTable.lookup(geneId, alleleId));
   }

   /**
    * get array ids from parameters named type_id_field for dynamically updating
    * @param type parameter name prefix
    */
   private ArrayList getUniqIds(String type) {
      // Collects the distinct numeric ids from parameter names of the form type_id_field.
      final Perl5Util util = new Perl5Util();
      final ArrayList ids = new ArrayList();
      final Enumeration param = state.getRequest().getParameterNames();
      while(param.hasMoreElements()) {
         String paramName = (String)param.nextElement();
         // The pattern is not anchored, so it also matches when extra text comes before or after;
         // type is placed into the pattern as written.
         if (util.match("/"+type+"_(\\d+)_(\\w+)/", paramName)) {
            String this_id = util.group(1);
            // For updateGeneLink_7_obsolete, updateGeneLink_7_genefeature and
            // updateGeneLink_9_obsolete the result is "7", "9", in the order the request lists its
            // parameter names.
            if (!ids.contains(this_id)) {
               ids.add(util.group(1));
            }
         }
      }
      return ids;
   }

  private void redirectToErrorPage() throws IOException, ServletException {
      // An include keeps the request, so the errors attribute set in handleRequest is visible to
      // the page.
      state.include( "/jsp/form_error.jsp" );
   }

   private static String encodeParam(String value) {
      try {
         // Every Java platform must support UTF-8, so the wrapped exception is not expected in
         // practice.
         return URLEncoder.encode(value, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Escapes the five HTML-special characters and returns null for null; "a<b" becomes "a&lt;b".
    */
   private static String escapeHtml(String value) {
      if (value == null) {
         return null;
      }
      final StringBuffer sb = new StringBuffer(value.length());
      for (int i = 0; i < value.length(); i++) {
         final char c = value.charAt(i);
         switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            // Escaping the single quote keeps a value from closing the single-quoted href built in
            // the error messages.
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }
}
