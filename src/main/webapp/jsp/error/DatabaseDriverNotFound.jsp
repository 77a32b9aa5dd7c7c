<%-- The database driver could not be loaded: request attribute "error", a
     pub.db.DatabaseDriverNotFoundException whose message is the driver. --%>
<%@ page session="false" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<% Throwable error = (Throwable)request.getAttribute("error"); %>
<html>
<head><title>Database driver not found</title></head>
<body>
<h1>Database driver not found</h1>
<p>The database driver <b><%= h(error.getMessage()) %></b> could not be loaded: check databases.xml
and the application's libraries.</p>
</body>
</html>
