<%-- Forwarded to by update.gene (UpdateGeneHandler) when the gene's new locus name (request
     attribute "locus_name") names no locus: the form of update.locus (UpdateLocus, method addnew)
     that adds the locus, links it to the gene (gene_id) and returns to the gene's page. --%>
<%@ page import="pub.db.choices.ChromosomeChoices,pub.utils.StringUtils" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%@ include file="/WEB-INF/jspf/fields.jspf" %>
<%
    String ctx = request.getContextPath();
    String geneId = request.getParameter("gene_id");
%>
<html>
<head><title>Add a locus</title></head>
<body>
<h1>Add a locus</h1>
<p>No locus is named <b><%= h(request.getAttribute("locus_name")) %></b>. Add it as the locus of gene
<a href="<%= ctx %>/Display?acc=gene:<%= h(geneId) %>"><%= h(request.getParameter("gene_name")) %></a>:</p>
<form method="post" action="<%= ctx %>/Update">
<input type="hidden" name="dispatch" value="locus">
<input type="hidden" name="method" value="addnew">
<input type="hidden" name="gene_id" value="<%= h(geneId) %>">
<input type="hidden" name="return_url" value="<%= h(StringUtils.getBaseContextPath(request)) %>">
<table>
<tr><th align="left">Name</th><td><%= field(true, "name", (String)request.getAttribute("locus_name")) %></td></tr>
<tr><th align="left">Temporary name</th><td><%= field(true, "tmp_name", "") %></td></tr>
<tr><th align="left">Temporary full name</th><td><%= field(true, "tmp_full_name", "") %></td></tr>
<tr><th align="left">Species variant id</th><td><%= field(true, "tair_species_variant_id", "") %></td></tr>
<tr><th align="left">Chromosome</th><td><%= select("chromosome", new ChromosomeChoices().getChoices(), "") %></td></tr>
</table>
<input type="submit" value="Add locus">
</form>
</body>
</html>
