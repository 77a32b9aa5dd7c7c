<%-- The add-gene form of add.gene (pub.servlets.add.AddGene): request attribute
     "modelTypeChoices"; parameters name and fromAccession (the allele page's link) carried on.
     The button "add.gene" submits; name and name type are required. --%>
<%@ page import="java.util.*,pub.db.choices.*" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%@ include file="/WEB-INF/jspf/fields.jspf" %>
<% String fromAccession = request.getParameter("fromAccession"); %>
<html>
<head><title>Add a gene</title></head>
<body>
<h1>Add a gene</h1>
<form method="post" action="<pub:contextPath/>/Add">
<input type="hidden" name="dispatch" value="gene">
<% if (fromAccession != null) { %><input type="hidden" name="fromAccession" value="<%= h(fromAccession) %>"><% } %>
<table>
<tr><th align="left">Name (required)</th><td><%= field(true, "name", request.getParameter("name")) %></td></tr>
<tr><th align="left">Name type (required)</th><td><%= select("name_type", new GeneNameTypeChoices().getChoices(), "") %></td></tr>
<tr><th align="left">Gene model type</th><td><%= select("gene_model_type_id", ((Choices)request.getAttribute("modelTypeChoices")).getChoices(), "") %></td></tr>
<tr><th align="left">Chromosome</th><td><%= select("chromosome", new ChromosomeChoices().getChoices(), "") %></td></tr>
<tr><th align="left">Summary</th><td><textarea name="summary" rows="3" cols="60"></textarea></td></tr>
<tr><th align="left">Description</th><td><textarea name="description" rows="3" cols="60"></textarea></td></tr>
<tr><th align="left">Sequenced</th><td><%= select("is_sequenced", YES_NO, "") %></td></tr>
<tr><th align="left">Verified</th><td><%= select("is_verified", YES_NO, "") %></td></tr>
<tr><th align="left">Predicted</th><td><%= select("is_predicted", YES_NO, "") %></td></tr>
<tr><th align="left">Verification method</th><td><%= field(true, "verification_method", "") %></td></tr>
</table>
<input type="submit" name="add.gene" value="Add gene">
</form>
</body>
</html>
