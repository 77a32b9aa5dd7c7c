<%-- A change of the database on the read-only connection that every user but a logged-in editor
     gets: request attribute "error", a pub.db.ReadOnlyConstraintException. --%>
<%@ page session="false" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<% Throwable error = (Throwable)request.getAttribute("error"); %>
<html>
<head><title>Read-only access</title></head>
<body>
<h1>Read-only access</h1>
<p>Only an editor may change the database: <a href="<%= request.getContextPath() %>/Login">log in</a>
as an editor. Nothing was changed.</p>
<p><small>Refused: <%= h(error.getMessage()) %></small></p>
</body>
</html>
