<%-- The add-locus form of add.locus (pub.servlets.add.AddLocus): request attribute "handler" (the
     AddLocus, for getOptionalReason); return_url, if given, is carried on (its RETURNURLARG becomes
     the new locus id). The button "submit" submits; the name is required. --%>
<%@ page import="pub.servlets.add.AddLocus,pub.db.choices.ChromosomeChoices" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%@ include file="/WEB-INF/jspf/fields.jspf" %>
<%
    AddLocus handler = (AddLocus)request.getAttribute("handler");
    String returnUrl = request.getParameter("return_url");
%>
<html>
<head><title>Add a locus</title></head>
<body>
<h1>Add a locus</h1>
<% if (handler.getOptionalReason() != null) { %><p><%= h(handler.getOptionalReason()) %></p><% } %>
<form method="post" action="<pub:contextPath/>/Add">
<input type="hidden" name="dispatch" value="locus">
<% if (returnUrl != null) { %><input type="hidden" name="return_url" value="<%= h(returnUrl) %>"><% } %>
<table>
<tr><th align="left">Name (required)</th><td><%= field(true, "name", request.getParameter("name")) %></td></tr>
<tr><th align="left">Temporary name</th><td><%= field(true, "tmp_name", "") %></td></tr>
<tr><th align="left">Temporary full name</th><td><%= field(true, "tmp_full_name", "") %></td></tr>
<tr><th align="left">Species variant id</th><td><%= field(true, "tair_species_variant_id", "") %></td></tr>
<tr><th align="left">Chromosome</th><td><%= select("chromosome", new ChromosomeChoices().getChoices(), "") %></td></tr>
</table>
<input type="submit" name="submit" value="Add locus">
</form>
</body>
</html>
