<%-- The locus page that pub.servlets.display.DisplayLocus includes (also for /Display?acc=locus:<id>):
     request attribute "locus_bean". An editor gets the form of update.locus (UpdateLocus). --%>
<%@ page import="java.util.*,pub.beans.*,pub.db.choices.ChromosomeChoices" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%@ include file="/WEB-INF/jspf/fields.jspf" %>
<%
    LocusBean locus = (LocusBean)request.getAttribute("locus_bean");
    boolean edit = isEditor(session) && !locus.isNull();
    String ctx = request.getContextPath();
    String id = locus.getPub_locus_id();
%>
<html>
<head><title>Locus <%= h(locus.getName()) %></title></head>
<body>
<% if (locus.isNull()) { %>
<h1>Locus</h1>
<p>There is no locus with <%= request.getParameter("locus_name") != null ? "name " + h(request.getParameter("locus_name"))
    : "id " + h(request.getParameter("locus_id") != null ? request.getParameter("locus_id") : request.getAttribute("key")) %>.</p>
<% } else {
    String[][] rows = {{"Id", id}, {"Temporary name", locus.getTmp_name()}, {"Temporary full name", locus.getTmp_full_name()},
        {"Chromosome", locus.getChromosome()}, {"Species variant id", locus.getSpecies_variant_id()},
        {"Sequenced", locus.getIs_sequenced()}, {"Obsolete", locus.getIs_obsolete()},
        {"Replaced by", locus.getReplaced_by()}, {"Updated", locus.getDate_updated()}};
%>
<h1>Locus <%= h(locus.getName()) %></h1>
<table border="1">
<% for (int i = 0; i < rows.length; i++) { %>
<tr><th align="left"><%= rows[i][0] %></th><td><%= h(rows[i][1]) %></td></tr>
<% } %>
<tr><th align="left">Representative gene model</th><td><% if (locus.hasRepresentativeGeneBean()) { %><a href="<%= ctx %>/Display?acc=gene:<%= h(locus.getRep_gene_model_id()) %>"><%= h(locus.getRepresentativeGeneBean().getName()) %></a><% } %></td></tr>
</table>
<h2>Genes</h2>
<ul>
<% List genes = locus.getGeneBeans();
   for (int i = 0; i < genes.size(); i++) { GeneBean g = (GeneBean)genes.get(i); %>
<li><a href="<%= ctx %>/Display?acc=gene:<%= h(g.getPub_gene_id()) %>"><%= h(g.getName()) %></a></li>
<% } %>
</ul>
<% if (edit) { %>
<h2>Update</h2>
<form method="post" action="<%= ctx %>/Update">
<input type="hidden" name="dispatch" value="locus">
<input type="hidden" name="locus_id" value="<%= h(id) %>">
<input type="hidden" name="return_url" value="<%= h(ctx + "/Display?acc=locus:" + id) %>">
<table>
<tr><th align="left">Name</th><td><%= field(true, "name", locus.getName()) %></td></tr>
<tr><th align="left">Temporary name</th><td><%= field(true, "tmp_name", locus.getTmp_name()) %></td></tr>
<tr><th align="left">Temporary full name</th><td><%= field(true, "tmp_full_name", locus.getTmp_full_name()) %></td></tr>
<tr><th align="left">Species variant id</th><td><%= field(true, "tair_species_variant_id", locus.getSpecies_variant_id()) %></td></tr>
<tr><th align="left">Chromosome</th><td><%= select("chromosome", new ChromosomeChoices().getChoices(), locus.getChromosome()) %></td></tr>
<tr><th align="left">Representative gene id</th><td><%= field(true, "rep_gene_model_id", locus.getRep_gene_model_id()) %></td></tr>
<tr><th align="left">Obsolete</th><td><%= select("is_obsolete", YES_NO, locus.getIs_obsolete()) %> replaced by locus id <%= field(true, "replaced_by", "") %></td></tr>
</table>
<input type="submit" value="Save">
</form>
<% } } %>
<p><a href="<%= ctx %>/Add?dispatch=locus">Add a locus</a></p>
</body>
</html>
