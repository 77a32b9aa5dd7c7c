<%-- The form of add.term (pub.servlets.add.AddTerm): request attribute termTypes, the term types
     in use. --%>
<%@ page import="java.util.*" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<html>
<head><title>Add a term</title></head>
<body>
<h1>Add a term</h1>
<form method="post" action="<%= request.getContextPath() %>/Add?dispatch=term">
<table>
<tr><td>Name</td><td><input type="text" name="name" size="50"></td></tr>
<tr><td>Type</td><td><input type="text" name="type" list="termTypes"> (user and meth terms get their own external id)
<datalist id="termTypes">
<% for (Iterator it = ((Map)request.getAttribute("termTypes")).keySet().iterator(); it.hasNext(); ) { %><option value="<%= h(it.next()) %>"><% } %>
</datalist></td></tr>
<tr><td>External id</td><td><input type="text" name="external_id"></td></tr>
<tr><td>Definition</td><td><textarea name="definition" rows="4" cols="60"></textarea></td></tr>
</table>
<input type="submit" name="add.term" value="Add term">
</form>
</body>
</html>
