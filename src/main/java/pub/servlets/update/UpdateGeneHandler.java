/*
 * Processes the submitted gene edit form: after the login and return-URL checks, it applies the
 * form's changes to aliases, locus links, comments, the gene's term, sequence links and the gene
 * row, then redirects back to the return URL. handleRequest stores the request state and table
 * helpers in fields that every private step reads, and updateTables runs those steps in a fixed
 * order. When a locus or sequence named in the form is unknown, that step forwards to an add page
 * and throws ForceRedirectionException, which handleRequest catches. Later steps and the final
 * redirect are then skipped, while earlier steps stay applied. Two inner classes overlay form
 * values on a loaded alias record and on the loaded GeneBean before writing them.
 */
package pub.servlets.update;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;

import pub.beans.BeanFactory;
import pub.beans.GeneBean;
import pub.beans.UserBean;
import pub.db.GeneAliasTable;
import pub.db.GeneTable;
import pub.db.LocusTable;
import pub.db.SequenceTable;
import pub.db.TermTable;
import pub.db.command.AddComment;
import pub.db.command.AddHit;
import pub.db.command.IllegalParameterValueException;
import pub.db.command.ObsoleteGene;
import pub.db.command.UnobsoleteGene;
import pub.db.command.UpdateGeneAlias;
import pub.db.search.SearchAllGenes;
import pub.servlets.CheckNameDuplication;
import pub.servlets.ForceRedirectionException;
import pub.servlets.Login;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.ListUtils;
import pub.utils.LogFactory;
import pub.utils.Logger;
import pub.utils.ParameterStringBuilder;
import pub.utils.StringUtils;

/**
 * Handles the single-page form for editing a gene.
 *
 *The annotators editing genes using this servlet can
 *	  - update general information for a gene in pub_gene
 *
 *	  - update the obsolete state of existing locus and pub_gene linkings
 *
 *	  - choose a different locus, `locus_name`
 *				-- if the name exists in locus and isn't linked yet, the gene is assigned to it
 *				-- if the name doesn't exist in locus
 *									--> the add-locus page is shown
 *
 *            - update the attributes of their pub_alias linkings
 *
 *			 - add a new alias for the gene in pub_alias
 *
 *    	 - update or add a new sequence
 *
 *
 *	  	- add a 'matches' hit between the gene's term and an article
 *
 *		- handle the name change
 *
 */
public class UpdateGeneHandler implements RequestHandler {
	/*======================================================================
	 * constants
	 *====================================================================*/
	private static final Logger logger = LogFactory
			.getLogger(UpdateGeneHandler.class);

	/*======================================================================
	 * private instance data
	 *====================================================================*/
	private RequestHandlerState state;

	/**
	 * Logged-in user id obtained through Login; null sends the request to login instead of
	 * processing it, and commands that need a numeric user parse it with Integer.parseInt.
	 */
	private String userId;

	private GeneTable geneTable;

	/**
	 * Validated return target; tryToReplaceLocus may replace it with a URL that visits the
	 * allele-link page first and carries this value along as its own return_url.
	 */
	private String returnUrl;

	/**
	 * Gene loaded at the start of the request; UpdateGeneAttributesMethodObject writes the form
	 * values into it and stores it as the last step of updateTables.
	 */
	private GeneBean geneBean;

	private LocusTable locusTable;

	/*======================================================================
	 * public methods
	 *====================================================================*/
	/**
	 * perform the actions necessary to process the HTTP request
	 *
	 * @param state  The state of the HTTP request
	 * @exception IOException if an I/O error occurs with the request/response
	 * @exception ServletException if a servlet-specific error occurs
	 * --declared in parent class
	 */
	public void handleRequest(RequestHandlerState state) throws IOException,
			ServletException {
		// Every other field and every helper reads this state, so it is assigned before anything
		// else.
		this.state = state;

		geneTable = new GeneTable(state.getConn());
		locusTable = new LocusTable(state.getConn());

		userId = Login.getUserId(state.getRequest());

		// Both return_url and gene_id are checked here, before the login test, so a request
		// lacking either ends in an exception even when no user is logged in.
		returnUrl = initializeReturnUrl();

		this.geneBean = BeanFactory.getGeneBean(state.getConn(), getGeneId());

		if (userId == null) {
			Login.redirectToLoginServlet(state.getRequest(), state.getResponse());
		} else {
			try {
				// The name-duplication check may forward elsewhere and throw
				// ForceRedirectionException; catching it below skips both the updates and the
				// redirect, since a forward has already produced the response.
				validateQueryParameters();

				updateTables();

				state.sendRedirect(returnUrl);
			} catch (ForceRedirectionException e) {
				logger.debug("ForceRedirectionException");
			}
		}
	}

	/*======================================================================
	 * private methods
	 *====================================================================*/
	private String initializeReturnUrl() throws ServletException {
		String returnUrl = state.getParameter("return_url");
		if (StringUtils.isEmpty(returnUrl)) {
			throw new ServletException("return_url is a required parameter");
		}
		if (!isUrlOnThisServer(returnUrl)) {
			throw new ServletException("return_url must point to this server");
		}
		return returnUrl;
	}

	private boolean isUrlOnThisServer(String url) {
		// Backslashes become forward slashes and every character at or below a space is dropped
		// before parsing, so inputs like "\\other.org/x" or " //other.org/x" are judged in the
		// form "//other.org/x".
		StringBuilder normalized = new StringBuilder();
		for (int i = 0; i < url.length(); ++i) {
			char c = url.charAt(i);
			if (c == '\\') {
				normalized.append('/');
			} else if (c > ' ') {
				normalized.append(c);
			}
		}
		try {
			String serverName = state.getRequest().getServerName();
			URL base = new URL("http", serverName, "/");
			URL target = new URL(base, normalized.toString());
			String protocol = target.getProtocol();
			return ("http".equalsIgnoreCase(protocol) || "https"
					.equalsIgnoreCase(protocol))
					&& serverName.equalsIgnoreCase(target.getHost());
		} catch (MalformedURLException e) {
			return false;
		}
	}

	private void validateQueryParameters() throws IOException,
			ForceRedirectionException, ServletException {

		// Only a changed name is checked; the anonymous subclass supplies candidate duplicates
		// from a search over all genes, and the key "gene:<id>" is passed along with the new name.
		if (this.isNameChanged()) {

			new CheckNameDuplication() {
				protected Set getPossibleDuplicates(String name) {
					SearchAllGenes searcher = new SearchAllGenes(
							UpdateGeneHandler.this.state.getConn());

					return new HashSet(searcher.getResults(name));
				}
			}.checkDuplication(getGeneName(), "gene:" + getGeneId(), state);

		}
	}

	/**
	 * Compares the name stored for this id with the submitted one; it is evaluated in validation
	 * and again in processTermInformation, so that later call must still see the old stored name.
	 */
	private boolean isNameChanged() {
		return StringUtils.isDifferent(geneTable.getNameWithId(getGeneId()),
				getGeneName());
	}

	private String getGeneId() {
		// Read fresh from the request on every call; an empty or absent gene_id throws a
		// RuntimeException, and callers needing a number parse the result with Integer.parseInt.
		String geneId = this.state.getStrippedParameter("gene_id", "");
		if (StringUtils.isEmpty(geneId)) {
			throw new RuntimeException("gene_id should not be null");
		}
		return geneId;
	}

	private String getGeneName() {
		// An empty or absent gene_name throws; the stripped value is what gets compared, searched
		// for duplicates and stored.
		String geneName = this.state.getStrippedParameter("gene_name", "");
		if (StringUtils.isEmpty(geneName)) {
			throw new RuntimeException("gene_name should not be empty");
		}
		return geneName;
	}

	private String getReturnUrl() throws ServletException {
		return returnUrl;
	}

	private void updateTables() throws IOException, ServletException,
			ForceRedirectionException {
		// Order matters: alias, locus, comment and term changes are written before sequences and
		// the gene row, so a forward from the locus or sequence step keeps those writes but skips
		// storing the gene. The term rename runs before processGeneInformation because
		// isNameChanged must compare against the name still stored.
		processAliasInformation();
		processLocusInformation();
		processCommentInformation();
		processTermInformation();
		processSequenceInformation();
		processGeneInformation();
	}

	private void processGeneInformation() throws ServletException {
		updateGeneAttributes();
		addHitBetweenGeneAndArticle();
		obsoleteOrUnobsoleteGeneIfRequested();
	}

	private void addHitBetweenGeneAndArticle() throws ServletException {
		// When an article id is given, a "matches" hit marked valid is added between the gene's
		// term and that article, with the current user recorded as both submitter and validator.
		if (StringUtils.isNotEmpty(state
				.getStrippedParameter("gene_article_id"))) {
			String term_id = this.geneTable.getTermIdUsingGeneId(getGeneId());
			String article_id = state.getStrippedParameter("gene_article_id");
			AddHit cmd = new AddHit(state.getConn());
			cmd.setTermId(term_id);
			cmd.setArticleId(article_id);
			cmd.setRelationshipType("matches");
			cmd.setUserId(userId);
			cmd.setIsValid("y");
			cmd.setValidatedBy(userId);
			cmd.initialize();
			cmd.execute();
		}
	}

	private void updateGeneAttributes() throws ServletException {
		new UpdateGeneAttributesMethodObject().execute();
	}

	private void obsoleteOrUnobsoleteGeneIfRequested() throws ServletException {
		String is_obsolete = state.getStrippedParameter("is_obsolete", "");
		String replaced_by = state.getStrippedParameter("replaced_by", "");

		// A command is issued only on a real state change: "y" obsoletes a gene that is not yet
		// obsolete, "n" revives one that is, and any other value, including the "" default for an
		// absent field, leaves the gene as it is.
		try {
			// if isObsolete checkbox checked
			// and gene is not already obsoleted.
			if (is_obsolete.equalsIgnoreCase("y")
					&& !geneTable.isObsolete(Integer.parseInt(getGeneId()))) {

				ObsoleteGene command = new ObsoleteGene(state.getConn());
				command.setGeneId(Integer.parseInt(getGeneId()));
				// replaced_by is optional; a non-integer value such as "" or "abc" is ignored
				// rather than rejected.
				if (StringUtils.looksLikeInt(replaced_by)) {
					command.setReplacedBy(Integer.parseInt(replaced_by));
				}
				command.setUpdatedBy(Integer.parseInt(userId));
				command.initialize();
				command.execute();
				// else user unchecked is_obsolete
				// and gene is already obsolete
			} else if (is_obsolete.equalsIgnoreCase("n")
					&& this.geneTable.isObsolete(Integer.parseInt(getGeneId()))) {
				UnobsoleteGene command = new UnobsoleteGene(state.getConn());
				command.setGeneId(Integer.parseInt(getGeneId()));
				command.setUpdatedBy(Integer.parseInt(userId));
				command.initialize();
				command.execute();
			}
		} catch (IllegalParameterValueException e) {
			// Command parameter errors are rethrown unchecked, so they propagate out of
			// handleRequest.
			throw new RuntimeException(e);
		}
	}

	private void processTermInformation() throws ServletException {
		// Only a changed name renames the linked term; the term is found through the gene's
		// pub_gene id and renamed to the submitted name under the current user.
		if (!isNameChanged()) {
			return;
		}
		TermTable termTable = new TermTable(state.getConn());

		try {
			String term_id = termTable.lookupTermUsingPubGeneId(getGeneId());
			termTable.renameTerm(term_id, getGeneName(), this.userId);
		} catch (TermTable.LookupException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Example: parameters aliasUpdate_7_name, aliasUpdate_7_isobsolete and aliasUpdate_9_name
	 * yield ids "7" and "9"; ListUtils.unique removes the repeats that come from one id having
	 * several fields.
	 */
	private List readNumberedParameterNames(String baseName) {
		// collect the numeric ids from names like aliasUpdate_7_isobsolete
		Pattern pattern = Pattern.compile("(" + StringUtils.quotemeta(baseName)
				+ ")_(\\d+)_(\\w+)");

		Enumeration param = this.state.getRequest().getParameterNames();
		List linkingIds = new ArrayList();

		while (param.hasMoreElements()) {
			String paramName = (String)param.nextElement();

			Matcher matcher = pattern.matcher(paramName);
			if (matcher.matches()) {
				linkingIds.add(matcher.group(2));
			}
		}

		return ListUtils.unique(linkingIds);
	}

	private void processLocusInformation() throws ServletException,
			ForceRedirectionException {
		// Existing links are updated before a replacement locus is considered, because the
		// replacement step may forward and end the request.
		updateExistingLocusAssociations();
		replaceOrAddNewLocus();
	}

	private void updateExistingLocusAssociations() throws ServletException {
		List linkingIds = readNumberedParameterNames("locusUpdate");

		for (int index = 0; index < linkingIds.size(); ++index) {
			String linkingId = (String)linkingIds.get(index);
			String obsolete = "locusUpdate_" + linkingId + "_isobsolete";
			// A browser sends no value for an unchecked checkbox, so the obsolete value for that
			// linking defaults to "".
			String obsoleteValue = state.getStrippedParameter(obsolete, "");

			try {
				locusTable.updateLinking(linkingId, getGeneId(), userId,
						obsoleteValue);
			} catch (SQLException e) {
				logger.warn("SQL Exception:In update Locus" + e);
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * replace the locus if there is one and insert it if there is not.
	 */
	private void replaceOrAddNewLocus() throws ServletException,
			ForceRedirectionException {
		String locus_name = state.getStrippedParameter("locusReplace_name");

		if (StringUtils.isEmpty(locus_name)) {
			return;
		}

		try {
			int locusId = locusTable.getLocusIdFromName(locus_name);

			// A zero id means no locus has that name: the user is forwarded to the add-locus page
			// with the name passed as the locus_name attribute, and no link is created.
			if (locusId == 0) {
				redirectToAddLocusServlet(locus_name);
			} else { // locus exists
				tryToReplaceLocus(locusId);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private void tryToReplaceLocus(int locusId) throws SQLException {
		// An already linked locus is left alone and the return URL unchanged; only a newly created
		// link routes the user through the allele-link update page.
		if (!locusTable.isLocusAndGeneLinked(locusId, Integer
				.parseInt(getGeneId()))) {
			geneTable.assignToLocus(Integer.parseInt(getGeneId()), locusId,
					Integer.parseInt(userId));

			// Return to the GeneAllele section to update the allele
			// after replace ONLY If there is a new locus given by a user		
			interposeGeneAlleleUpdatesIntoReturnUrl();
		}
	}

	private void interposeGeneAlleleUpdatesIntoReturnUrl() {
		// Builds <context>/Update with dispatch=geneallelelinks, acc=gene:<id> and the previous
		// return URL as return_url; the result starts with the context path and is not passed
		// through isUrlOnThisServer.
		ParameterStringBuilder builder = new ParameterStringBuilder(state
				.getBaseContextPath()
				+ "/Update");
		builder.add("dispatch", "geneallelelinks");
		builder.add("acc", "gene:" + getGeneId());
		builder.add("return_url", returnUrl);
		returnUrl = builder.toString();
	}

	private void redirectToAddLocusServlet(String newLocus)
			throws ServletException, ForceRedirectionException {
		String jsp_name = "/jsp/addnew/AddNewLocus.jsp";
		this.state.setAttribute("locus_name", newLocus);
		// The forward writes the response, and the exception stops updateTables and the final
		// redirect in handleRequest.
		this.state.forward(jsp_name);
		throw new ForceRedirectionException();
	}

	private void processAliasInformation() throws ServletException {
		addNewAlias();
		updateExistingAliases();
	}

	/**
	 * Add a new alias if possible
	 */
	private void addNewAlias() throws ServletException {
		GeneAliasTable aliasTable = new GeneAliasTable(state.getConn());

		// Only the name is required; type, community and reference are passed as read, so an alias
		// is added whenever aliasAdd_name is non-empty.
		String aliasName = state.getStrippedParameter("aliasAdd_name", "");
		String aliasType = state.getStrippedParameter("aliasAdd_type");
		String aliasCommunity = state.getStrippedParameter("aliasAdd_community");
		String aliasReference = getAddAliasReference();

		if (StringUtils.isNotEmpty(aliasName)) {
			aliasTable.addNewAlias(aliasName, aliasType, aliasCommunity,
					aliasReference, getGeneId(), this.userId);
		}
	}

	/**
	 * get reference information from user
	 */
	private String getAddAliasReference() {
		String aliasReferenceField = state
				.getStrippedParameter("aliasAdd_reference");
		String aliasReferenceBox = state
				.getStrippedParameter("aliasAdd_referencebox");

		// Exactly one filled source wins: field only gives the field, box only gives the box, and
		// both empty gives null. Both filled is logged as inconsistent and also gives null, so the
		// alias is then added without a reference.
		if (StringUtils.isEmpty(aliasReferenceBox)
				&& StringUtils.isNotEmpty(aliasReferenceField)) {
			return aliasReferenceField;
		} else if (StringUtils.isNotEmpty(aliasReferenceBox)
				&& StringUtils.isEmpty(aliasReferenceField)) {
			return aliasReferenceBox;
		} else if (StringUtils.isEmpty(aliasReferenceBox)
				&& StringUtils.isEmpty(aliasReferenceField)) {
			return null;
		} else {
			logger.warn("unconsistant pub_alias reference."
					+ "  The box contains: " + aliasReferenceBox + " and the "
					+ "field contains: " + aliasReferenceField);
		}
		return null;
	}

	private void updateExistingAliases() {
		List aliasIds = readNumberedParameterNames("aliasUpdate");
		Iterator iter = aliasIds.iterator();

		while (iter.hasNext()) {
			String aliasId = (String)iter.next();
			// One stored alias is loaded, overlaid with its form fields and written for each
			// numbered id found in the form.
			AliasUpdateParameters updateParams = new AliasUpdateParameters(
					aliasId);
			updateParams.updateFields();
		}
	}

	private void processSequenceInformation() throws IOException,
			ServletException, ForceRedirectionException {
		updateSequences();
		// Nucleotide is handled before protein; if the nucleotide step forwards to the add page,
		// the protein fields are not processed in this request.
		addNewSequence("nucleotide");
		addNewSequence("protein");
	}

	private void updateSequences() throws ServletException {
		SequenceTable table = new SequenceTable(state.getConn());

		List geneSequenceLinkingIds = readNumberedParameterNames("updateSequence");

		Iterator iter = geneSequenceLinkingIds.iterator();
		while (iter.hasNext()) {
			String gene_sequence_linking_id = (String)iter.next();
			String paramName = "updateSequence_" + gene_sequence_linking_id
					+ "_obsolete";
			// The obsolete flag for each numbered linking defaults to "" when its checkbox was not
			// sent.
			String paramValue = state.getStrippedParameter(paramName, "");
			table.obsoleteLinking(gene_sequence_linking_id, paramValue, userId);
		}
	}

	/**
	 * add a sequence of the given type: revive it if it is obsolete, forward
	 * to the add page if it is unknown, otherwise link it to the gene
	 */
	private void addNewSequence(String seqType) throws IOException,
			ServletException, ForceRedirectionException {
		String db_name = state.getStrippedParameter("sequenceAdd_" + seqType
				+ "_DBName", "");
		String db_accession = state.getStrippedParameter("sequenceAdd_"
				+ seqType + "_accession", "");
		String genbank_gi = state.getStrippedParameter("sequenceAdd_" + seqType
				+ "_gi", "");

		// Without an accession nothing is added; the database name and GI may be empty.
		if (StringUtils.isEmpty(db_accession)) {
			return;
		}

		// Three cases: an obsolete sequence with this database and accession is revived (this
		// branch adds no gene link), an unknown one forwards to the add page, and a known live one
		// is linked to the gene unless already linked.
		if (obsoleteSequenceExists(seqType, db_name, db_accession)) {
			reviveObsoleteSequence(seqType, db_name, db_accession);
		} else if (isSequenceNotExisting(seqType, db_name, db_accession,
				genbank_gi)) {
			redirectToAddSequenceServlet(seqType, db_name, db_accession,
					genbank_gi);
		} else {
			String sequence_id = getSequenceId(seqType, db_name, db_accession,
					genbank_gi);
			if (isSequenceNotLinkedToGene(sequence_id)) {
				linkSequenceAndGene(sequence_id);
			}
		}

	}

	private boolean obsoleteSequenceExists(String seqType, String db_name,
			String db_accession) {
		SequenceTable table = new SequenceTable(state.getConn());

		// The lookup returns the obsolete sequence's id, or "" when none matches; any non-empty
		// result counts as existing.
		return (!table.isObsoleteNucleotideSequenceExisting(seqType, db_name,
				db_accession).equals(""));
	}

	private void reviveObsoleteSequence(String seqType, String db_name,
			String db_accession) {
		SequenceTable table = new SequenceTable(state.getConn());

		// The same lookup is repeated to obtain the id that is revived.
		String sequence_id = table.isObsoleteNucleotideSequenceExisting(
				seqType, db_name, db_accession);
		table.reviveSequence(sequence_id, this.userId);
	}

	private void linkSequenceAndGene(String sequence_id) {
		SequenceTable table = new SequenceTable(state.getConn());
		table.addSequenceToLinkingTable(sequence_id, getGeneId(), this.userId);
	}

	private boolean isSequenceNotExisting(String type, String db_name,
			String db_accession, String genbank_gi) {
		// isSequenceExisting yields the matching id or an empty string, so a length of zero means
		// the sequence is unknown.
		return (getSequenceId(type, db_name, db_accession, genbank_gi)
				.length() == 0);
	}

	private boolean isSequenceNotLinkedToGene(String sequence_id) {
		SequenceTable table = new SequenceTable(state.getConn());
		return !table.isSequenceAndGeneLinked(sequence_id, getGeneId());
	}

	private String getSequenceId(String type, String db_name,
			String db_accession, String genbank_gi) {
		SequenceTable table = new SequenceTable(state.getConn());
		return table.isSequenceExisting(type, db_name, db_accession, genbank_gi);
	}

	private void redirectToAddSequenceServlet(String sequenceType,
			String db_name, String db_accession, String genbank_gi)
			throws IOException, ServletException, ForceRedirectionException {
		logger.debug(sequenceType + " " + db_name + " " + db_accession
				+ genbank_gi + "not existing");

		// The form values travel to /Add as request attributes, with dispatch set to its sequence
		// page, and the exception below ends this request's processing.
		this.state.setAttribute("dispatch", "sequence");
		this.state.setAttribute("specificType", sequenceType);
		this.state.setAttribute("dbName", db_name);
		this.state.setAttribute("dbAccession", db_accession);
		this.state.setAttribute("geneName", getGeneName());
		this.state.setAttribute("genbank_gi", genbank_gi);

		this.state.forward("/Add");
		throw new ForceRedirectionException();
	}

	private void processCommentInformation() throws ServletException {
		String gene_comment = state.getStrippedParameter("gene_comment", "");

		// Whitespace-only comments are skipped; a non-blank one is stored against the pub_gene row
		// with the numeric user id as author.
		if (!gene_comment.trim().equals("")) {
			AddComment cmd = new AddComment(state.getConn());
			cmd.setTableName("pub_gene");
			cmd.setTableRowId(Integer.parseInt(getGeneId()));
			cmd.setComment(gene_comment);
			cmd.setEnteredBy(Integer.parseInt(userId));
			cmd.initialize();
			cmd.execute();
		}
	}

	/**
	 * updates for an existing line in pub_alias
	 */
	private class AliasUpdateParameters {

		private String aliasId;
		private UpdateGeneAlias cmd;

		public AliasUpdateParameters(String aliasId) {
			this.aliasId = aliasId;
			// The command starts from the stored alias values, and then every field is overwritten
			// with the submitted one, read without a default; nothing is written until
			// updateFields runs.
			this.cmd = new UpdateGeneAlias(
					UpdateGeneHandler.this.state.getConn());
			this.cmd
					.copyFromAliasBean(BeanFactory
							.getGeneAliasBean(
									UpdateGeneHandler.this.state.getConn(),
									aliasId));
			this.cmd.setName(readParameter("name"));
			this.cmd.setType(readParameter("type"));
			this.cmd.setCommunityId(readParameter("community"));
			this.cmd.setPubReferenceId(readParameter("reference"));
			this.cmd.setIsObsolete(readParameter("isobsolete"));
			this.cmd.setUserId(UpdateGeneHandler.this.userId);
		}

		private String readParameter(String paramName) {
			assert this.aliasId != null;
			// Builds names such as aliasUpdate_7_name from the numeric id and the field suffix.
			return UpdateGeneHandler.this.state.getStrippedParameter("aliasUpdate_"
					+ this.aliasId + "_" + paramName);
		}

		private void updateFields() {
			cmd.execute();
		}

	}

	/**
	 * here should all the processing for pub_gene update information go from
	 * getting the GeneBean new value to the store() call. Accessors to new
	 * value information thru this.state.getStrippedParameter());
	 */
	private class UpdateGeneAttributesMethodObject {

		/**
		 * Passed to each GeneBean setter as the user making the change.
		 */
		private UserBean userBean;

		public UpdateGeneAttributesMethodObject() throws ServletException {
			// Loaded from the current user id each time updateGeneAttributes creates this object.
			this.userBean = BeanFactory.getUserBean(
					UpdateGeneHandler.this.state.getConn(),
					UpdateGeneHandler.this.userId);
		}

		private String p(String s) {
			return UpdateGeneHandler.this.state.getStrippedParameter(s);
		}

		/**
		 * Uses the raw parameter instead of the stripped one and only trims the ends, so line
		 * breaks inside multi-line text survive; an empty field (which getParameter reads as missing)
		 * gives "".
		 */
		private String pWithNewLine(String s) {
			return UpdateGeneHandler.this.state.getParameter(s, "").trim();
		}

		/**
		 * Every listed attribute is set from the form, even when unchanged, and then the whole
		 * bean is stored through the request's connection.
		 */
		public void execute() {
			// gene_id is immutable and should not be updated
			UpdateGeneHandler.this.geneBean.setName(p("gene_name"), this.userBean);
			UpdateGeneHandler.this.geneBean.setNameType(p("name_type"),
					this.userBean);
			UpdateGeneHandler.this.geneBean
					.setObjectType(p("object_type"), this.userBean);
			UpdateGeneHandler.this.geneBean.setGeneModelTypeId(
					p("gene_model_type_id"), this.userBean);
			// summary is a multi-line entry.
			UpdateGeneHandler.this.geneBean.setSummary(pWithNewLine("summary"),
					this.userBean);
			UpdateGeneHandler.this.geneBean.setDescription(
					pWithNewLine("description"), this.userBean);
			UpdateGeneHandler.this.geneBean.setChromosome(p("chromosome"),
					this.userBean);
			UpdateGeneHandler.this.geneBean.setIsSpliceVariant(
					p("is_splice_variant"), this.userBean);
			UpdateGeneHandler.this.geneBean.setIsSequenced(p("is_sequenced"),
					this.userBean);
			UpdateGeneHandler.this.geneBean.setIsVerified(p("is_verified"),
					this.userBean);
			UpdateGeneHandler.this.geneBean.setIsPredicted(p("is_predicted"),
					this.userBean);
			UpdateGeneHandler.this.geneBean.setVerificationMethod(
					p("verification_method"), this.userBean);
			UpdateGeneHandler.this.geneBean.setSubmittedBy(p("submitted_by"),
					this.userBean);
			UpdateGeneHandler.this.geneBean.setIsTemp(p("is_temp"), this.userBean);
			UpdateGeneHandler.this.geneBean.store(UpdateGeneHandler.this.state.getConn());
		}
	}
}
