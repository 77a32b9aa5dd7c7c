<%-- A request without a parameter that it needs: request attribute "error", a
     pub.servlets.MissingOrBadParameterException. --%>
<%@ page session="false" import="pub.servlets.MissingOrBadParameterException" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<% MissingOrBadParameterException error = (MissingOrBadParameterException)request.getAttribute("error"); %>
<html>
<head><title>Missing or bad parameter</title></head>
<body>
<h1>Missing or bad parameter</h1>
<p>The request's parameter <b><%= h(error.getParameterName()) %></b> is missing or has a value that cannot be used.</p>
</body>
</html>
