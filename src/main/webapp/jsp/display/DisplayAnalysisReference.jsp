<%-- An analysis reference: DisplayReference includes this page with parameter id, the row of
     pub_analysisreference. --%>
<%@ page import="pub.beans.*,pub.db.PubConnection" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%
    PubConnection conn = (PubConnection)request.getAttribute("writableConnection");
    String id = request.getParameter("id");
    AnalysisReferenceBean r = BeanFactory.getAnalysisReferenceBean(conn, id);
%>
<html>
<head><title>Analysis reference <%= h(r.getName()) %></title></head>
<body>
<% if (r.isNull()) { %>
<h1>No analysis reference <%= h(id) %></h1>
<% } else { %>
<h1>Analysis reference: <%= h(r.getName()) %></h1>
<table>
<tr><th align="left">Description</th><td><%= h(r.getAttribute("description")) %></td></tr>
<tr><th align="left">Status</th><td><%= r.isObsolete() ? "obsolete" : "active" %></td></tr>
<tr><th align="left">Entered</th><td><%= h(r.getDate_entered()) %> by <%= h(r.getEntered_by()) %></td></tr>
<tr><th align="left">Updated</th><td><%= h(r.getDate_updated()) %> by <%= h(r.getUpdated_by()) %></td></tr>
</table>
<% } %>
</body>
</html>
