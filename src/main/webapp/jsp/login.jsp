<%-- The login page that pub.servlets.Login includes: request attributes "message" and "return_url". --%>
<%@ page import="pub.beans.UserBean" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%
    UserBean user = (UserBean)session.getAttribute("userBean");
    String message = (String)request.getAttribute("message");
    String returnUrl = (String)request.getAttribute("return_url");
%>
<html>
<head><title>Login</title></head>
<body>
<h1>Login</h1>
<% if (message != null) { %><p><b><%= h(message) %></b></p><% } %>
<pub:ifLoggedIn>
<p>You are logged in as <b><%= h(user.getName()) %></b><%= user.isEditor() ? ", an editor" : "" %>.</p>
<p><a href="<pub:contextPath/>/Login?logout=1">Log out</a></p>
</pub:ifLoggedIn>
<pub:ifNotLoggedIn>
<form method="post" action="<pub:contextPath/>/Login">
<table>
<tr><td>Name</td><td><input type="text" name="name" size="20"></td></tr>
<tr><td>Password</td><td><input type="password" name="password" size="20"></td></tr>
</table>
<% if (returnUrl != null) { %><input type="hidden" name="return_url" value="<%= h(returnUrl) %>"><% } %>
<input type="submit" value="Log in">
</form>
</pub:ifNotLoggedIn>
</body>
</html>
