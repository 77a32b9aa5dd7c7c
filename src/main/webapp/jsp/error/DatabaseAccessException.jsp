<%-- A database operation that could not be done: request attribute "error", a
     pub.servlets.ConstraintException, shown with its causes. --%>
<%@ page session="false" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<% Throwable error = (Throwable)request.getAttribute("error"); %>
<html>
<head><title>Database error</title></head>
<body>
<h1>The database could not do this</h1>
<p>Nothing was changed.</p>
<ul>
<% for (Throwable t = error; t != null; t = t.getCause()) { %>
<li><%= h(t.getClass().getName()) %>: <%= h(t.getMessage()) %></li>
<% } %>
</ul>
</body>
</html>
