<%-- Lists the errors of a submitted form: request attribute "pub.servlets.errors", a
     pub.servlets.FormErrors whose fields and messages are HTML. --%>
<%@ page session="false" import="pub.servlets.FormErrors" %>
<% FormErrors errors = (FormErrors)request.getAttribute("pub.servlets.errors"); %>
<html>
<head><title>Form error</title></head>
<body>
<h1>The form cannot be saved</h1>
<ul>
<% for (int i = 0; errors != null && i < errors.size(); i++) { %>
<li><b><%= errors.getField(i) %></b>: <%= errors.getMessage(i) %></li>
<% } %>
</ul>
<p><a href="javascript:history.back()">Back to the form</a></p>
</body>
</html>
