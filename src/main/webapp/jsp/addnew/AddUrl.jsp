<%-- The add-url form (add.url, pub.servlets.add.AddUrl): parameters "new_url" and
     "pub_communication_id" (the communication to link the new URL to) fill it in; request
     attribute "pub.servlets.errors" holds the errors of a submitted form. --%>
<%@ page import="pub.servlets.FormErrors" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<% FormErrors errors = (FormErrors)request.getAttribute("pub.servlets.errors"); %>
<html>
<head><title>Add a URL</title></head>
<body>
<h1>Add a URL</h1>
<% for (int i = 0; errors != null && i < errors.size(); i++) { %>
<p><b><%= errors.getField(i) %></b>: <%= errors.getMessage(i) %></p>
<% } %>
<form method="post" action="<pub:contextPath/>/Add">
<input type="hidden" name="dispatch" value="url">
<input type="hidden" name="pub_communication_id" value="<%= h(request.getParameter("pub_communication_id")) %>">
<p>It will be linked to communication <%= h(request.getParameter("pub_communication_id")) %>.</p>
<table>
<tr><th>URL (required)</th><td><input type="text" name="new_url" size="60" value="<%= h(request.getParameter("new_url")) %>"></td></tr>
<tr><th>Name</th><td><input type="text" name="name" size="60" value="<%= h(request.getParameter("name")) %>"></td></tr>
</table>
<input type="submit" name="add.url" value="Add">
</form>
</body>
</html>
