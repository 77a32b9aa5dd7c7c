<%-- The application's start page is the login page. --%>
<%@ page session="false" %>
<% response.sendRedirect(request.getContextPath() + "/Login"); %>
