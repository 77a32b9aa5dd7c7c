<%-- The gene page that pub.servlets.display.DisplayGene includes (also for /Display?acc=gene:<id>):
     request attributes "geneBean", "bgColor" (row colours), and for the editor's form of update.gene
     (UpdateGeneHandler) "objectTypes", "nameTypeChoices", "modelTypeChoices", "chromosomeChoices".
     The sequence links are changed on the sequence pages (DisplaySequenceAssociations). --%>
<%@ page import="java.util.*,pub.beans.*,pub.db.CommentTable,pub.db.PubConnection,pub.db.choices.Choices" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%@ include file="/WEB-INF/jspf/fields.jspf" %>
<%@ include file="/WEB-INF/jspf/gene_sequences.jspf" %>
<%
    GeneBean gene = (GeneBean)request.getAttribute("geneBean");
    BgColorBean bg = (BgColorBean)request.getAttribute("bgColor");
    PubConnection conn = (PubConnection)request.getAttribute("writableConnection");
    boolean edit = isEditor(session) && !gene.isNull();
    String ctx = request.getContextPath();
    String id = gene.getPub_gene_id();
%>
<html>
<head><title>Gene <%= gene.isNull() ? "" : h(gene.getName()) %></title></head>
<body>
<% if (gene.isNull()) { %>
<h1>Gene</h1>
<p>There is no gene with id <%= h(request.getParameter("gene_id") != null ? request.getParameter("gene_id") : request.getAttribute("key")) %>.</p>
<% } else {
    String[][] rows = {{"Id", id}, {"Name type", gene.getName_type()}, {"Object type", gene.getObject_type()},
        {"Gene model type", gene.getGeneModelType()}, {"Chromosome", gene.getChromosome()},
        {"Summary", gene.getSummary()}, {"Description", gene.getDescription()},
        {"Sequenced", gene.getIs_sequenced()}, {"Verified", gene.getIs_verified()},
        {"Predicted", gene.getIs_predicted()}, {"Splice variant", gene.getIs_splice_variant()},
        {"Verification method", gene.getVerification_method()}, {"Submitted by", gene.getSubmitted_by()},
        {"Temporary", gene.getIs_temp()}, {"Obsolete", gene.getIs_obsolete()},
        {"Entered", gene.getDate_entered()}, {"Updated", gene.getDate_updated()}};
%>
<h1>Gene <%= h(gene.getName()) %></h1>
<table>
<% for (int i = 0; i < rows.length; i++) { %>
<tr bgcolor="<%= bg.getNext() %>"><th align="left"><%= rows[i][0] %></th><td><%= h(rows[i][1]) %></td></tr>
<% } %>
<% if (gene.isReplaced()) { %>
<tr bgcolor="<%= bg.getNext() %>"><th align="left">Replaced by</th><td><a href="<%= ctx %>/Display?acc=gene:<%= h(gene.getReplaced_by()) %>"><%= h(gene.getReplacedByBean().getName()) %></a></td></tr>
<% } %>
<tr bgcolor="<%= bg.getNext() %>"><th align="left">Term</th><td><a href="<%= ctx %>/Display?acc=term:<%= h(gene.getTermId()) %>"><%= h(gene.getTerm_name()) %></a></td></tr>
</table>

<h2>Aliases</h2>
<table border="1"><tr><th>Alias</th><th>Type</th><th>Obsolete</th></tr>
<% List aliasIds = gene.getObsoleteAndNonObsoleteAliasIds();
   for (int i = 0; i < aliasIds.size(); i++) { GeneAliasBean a = BeanFactory.getGeneAliasBean(conn, (String)aliasIds.get(i)); %>
<tr><td><%= h(a.getAlias()) %></td><td><%= h(a.getType()) %></td><td><%= h(a.getIsObsolete()) %></td></tr>
<% } %>
</table>

<h2>Loci</h2>
<table border="1"><tr><th>Locus</th><th>Link obsolete</th></tr>
<% List locusLinks = gene.getGene_locus_linking_ids();
   for (int i = 0; i < locusLinks.size(); i++) { GeneLocusLinkingBean l = (GeneLocusLinkingBean)BeanFactory.getBean(conn, "GENELOCUSLINKING", (String)locusLinks.get(i)); %>
<tr><td><a href="<%= ctx %>/Display?acc=locus:<%= h(l.getPub_locus_id()) %>"><%= h(l.getLocus_name()) %></a></td><td><%= h(l.getIs_obsolete()) %></td></tr>
<% } %>
</table>

<h2>Sequences</h2>
<p><a href="<%= ctx %>/DisplaySequenceAssociations?gene_id=<%= h(id) %>&amp;type=nucleotide">Nucleotide sequences</a>,
<a href="<%= ctx %>/DisplaySequenceAssociations?gene_id=<%= h(id) %>&amp;type=protein">protein sequences</a>,
<a href="<%= ctx %>/Add?dispatch=sequence&amp;userDefined=1&amp;type=genomic&amp;gene_name=<%= h(java.net.URLEncoder.encode(gene.getName(), "UTF-8")) %>">add a sequence</a></p>
<table border="1">
<%= SEQUENCE_HEADER %>
<% for (Iterator i = gene.getSequenceClassTypes().iterator(); i.hasNext(); ) { %>
<%= sequenceRows(conn, gene.getGene_sequence_linking_ids((String)i.next()), false) %>
<% } %>
<%= sequenceRows(conn, gene.getGene_protein_linking_ids(), false) %>
</table>

<h2>Comments</h2>
<ul>
<% List comments = new CommentTable(conn).getCommentBeans("pub_gene", id);
   for (int i = 0; i < comments.size(); i++) { CommentBean c = (CommentBean)comments.get(i); %>
<li><%= h(c.getDate_entered()) %>: <%= h(c.getComment()) %></li>
<% } %>
</ul>

<h2>Alleles</h2>
<ul>
<% List alleles = gene.getGeneAlleleLinkingBeans();
   for (int i = 0; i < alleles.size(); i++) { GeneAlleleLinkingBean a = (GeneAlleleLinkingBean)alleles.get(i); %>
<li><a href="<%= ctx %>/Display?type=allele&amp;key=<%= h(a.getPub_allele_id()) %>"><%= h(a.getPub_allele_name()) %></a></li>
<% } %>
</ul>

<% if (edit) { %>
<h2>Update</h2>
<form method="post" action="<%= ctx %>/Update">
<input type="hidden" name="dispatch" value="gene">
<input type="hidden" name="gene_id" value="<%= h(id) %>">
<input type="hidden" name="return_url" value="<%= h(ctx + "/Display?acc=gene:" + id) %>">
<table>
<tr><th align="left">Name</th><td><%= field(true, "gene_name", gene.getName()) %></td></tr>
<tr><th align="left">Name type</th><td><%= select("name_type", ((Choices)request.getAttribute("nameTypeChoices")).getChoices(), gene.getName_type()) %></td></tr>
<tr><th align="left">Object type</th><td><%= select("object_type", (Map)request.getAttribute("objectTypes"), gene.getObject_type()) %></td></tr>
<tr><th align="left">Gene model type</th><td><%= select("gene_model_type_id", ((Choices)request.getAttribute("modelTypeChoices")).getChoices(), gene.getGene_model_type_id()) %></td></tr>
<tr><th align="left">Chromosome</th><td><%= select("chromosome", ((Choices)request.getAttribute("chromosomeChoices")).getChoices(), gene.getChromosome()) %></td></tr>
<tr><th align="left">Summary</th><td><textarea name="summary" rows="3" cols="60"><%= h(gene.getSummary()) %></textarea></td></tr>
<tr><th align="left">Description</th><td><textarea name="description" rows="3" cols="60"><%= h(gene.getDescription()) %></textarea></td></tr>
<tr><th align="left">Sequenced</th><td><%= select("is_sequenced", YES_NO, gene.getIs_sequenced()) %></td></tr>
<tr><th align="left">Verified</th><td><%= select("is_verified", YES_NO, gene.getIs_verified()) %></td></tr>
<tr><th align="left">Predicted</th><td><%= select("is_predicted", YES_NO, gene.getIs_predicted()) %></td></tr>
<tr><th align="left">Splice variant</th><td><%= select("is_splice_variant", YES_NO, gene.getIs_splice_variant()) %></td></tr>
<tr><th align="left">Verification method</th><td><%= field(true, "verification_method", gene.getVerification_method()) %></td></tr>
<tr><th align="left">Submitted by</th><td><%= field(true, "submitted_by", gene.getSubmitted_by()) %></td></tr>
<tr><th align="left">Temporary</th><td><%= select("is_temp", YES_NO, gene.getIs_temp()) %></td></tr>
<tr><th align="left">Obsolete</th><td><%= select("is_obsolete", YES_NO, gene.getIs_obsolete()) %> replaced by gene id <%= field(true, "replaced_by", "") %></td></tr>
<tr><th align="left">Comment</th><td><textarea name="gene_comment" rows="2" cols="60"></textarea></td></tr>
<tr><th align="left">Article id of a hit</th><td><%= field(true, "gene_article_id", "") %></td></tr>
</table>
<h3>Aliases</h3>
<table>
<tr><th>Alias</th><th>Type</th><th>Community id</th><th>Reference id</th><th>Obsolete</th></tr>
<% for (int i = 0; i < aliasIds.size(); i++) { GeneAliasBean a = BeanFactory.getGeneAliasBean(conn, (String)aliasIds.get(i));
     String p = "aliasUpdate_" + a.getId() + "_"; %>
<tr><td><%= field(true, p + "name", a.getOriginalAlias() != null ? a.getOriginalAlias() : a.getAlias()) %></td><td><%= field(true, p + "type", a.getType()) %></td>
<td><%= field(true, p + "community", a.getCommunityId()) %></td><td><%= field(true, p + "reference", a.getPubReferenceId()) %></td><td><%= select(p + "isobsolete", YES_NO, a.getIsObsolete()) %></td></tr>
<% } %>
<tr><td><%= field(true, "aliasAdd_name", "") %></td><td><%= field(true, "aliasAdd_type", "") %></td><td><%= field(true, "aliasAdd_community", "") %></td><td><%= field(true, "aliasAdd_reference", "") %></td><td>(new)</td></tr>
</table>
<h3>Loci</h3>
<table>
<% for (int i = 0; i < locusLinks.size(); i++) { GeneLocusLinkingBean l = (GeneLocusLinkingBean)BeanFactory.getBean(conn, "GENELOCUSLINKING", (String)locusLinks.get(i)); %>
<tr><td><%= h(l.getLocus_name()) %> link obsolete</td><td><%= select("locusUpdate_" + locusLinks.get(i) + "_isobsolete", YES_NO, l.getIs_obsolete()) %></td></tr>
<% } %>
<tr><td>Locus (a new name asks to add it)</td><td><%= field(true, "locusReplace_name", "") %></td></tr>
</table>
<input type="submit" value="Save">
</form>
<% } } %>
<p><a href="<%= ctx %>/Add?dispatch=gene">Add a gene</a></p>
</body>
</html>
