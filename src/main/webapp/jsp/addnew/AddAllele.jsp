<%-- The add-allele form (add.allele, pub.servlets.add.AddAllele): parameters "name" and
     "fromAccession" (germplasm:<id>, the germplasm to link the new allele to) fill it in; request
     attribute "pub.servlets.errors" holds the errors of a submitted form. --%>
<%@ page import="pub.db.AlleleTable,pub.servlets.FormErrors,pub.utils.StringUtils" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%@ include file="/WEB-INF/jspf/fields.jspf" %>
<%
    AlleleTable choices = new AlleleTable(null);
    FormErrors errors = (FormErrors)request.getAttribute("pub.servlets.errors");
    String from = request.getParameter("fromAccession");
%>
<html>
<head><title>Add an allele</title></head>
<body>
<h1>Add an allele</h1>
<% for (int i = 0; errors != null && i < errors.size(); i++) { %>
<p><b><%= errors.getField(i) %></b>: <%= errors.getMessage(i) %></p>
<% } %>
<form method="post" action="<pub:contextPath/>/Add">
<input type="hidden" name="dispatch" value="allele">
<input type="hidden" name="fromAccession" value="<%= h(from) %>">
<% if (StringUtils.isNotEmpty(from)) { %>
<p>It will be linked to <%= h(from) %>, genotype <%= h(session.getAttribute("addAllele_genotype")) %>,
segregation ratio <%= h(session.getAttribute("addAllele_segregation")) %>.</p>
<% } %>
<table>
<tr><th>Name (required)</th><td><%= field(true, "name", request.getParameter("name")) %></td></tr>
<tr><th>Type (required)</th><td><%= select("type", byValue(choices.allTypes()), request.getParameter("type")) %></td></tr>
<tr><th>Insertion type</th><td><%= select("insertion_type", byValue(choices.allInsertionTypes()), request.getParameter("insertion_type")) %></td></tr>
<tr><th>Description</th><td><%= field(true, "description", request.getParameter("description")) %></td></tr>
</table>
<input type="submit" name="add.allele" value="Add">
</form>
</body>
</html>
