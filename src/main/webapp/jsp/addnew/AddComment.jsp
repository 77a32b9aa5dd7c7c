<%-- The comment form of the AddComment servlet: request attributes table_name, table_row_id,
     comment_type and return_url, sent back with the comment (in the form's URL, so that a login
     on the way comes back to this form). --%>
<%@ page import="pub.servlets.MissingOrBadParameterException" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%
    String[] names = { "table_name", "table_row_id", "return_url" };
    for (int i = 0; i < names.length; i++)
        if (request.getAttribute(names[i]) == null) throw new MissingOrBadParameterException(names[i]);
    Object type = request.getAttribute("comment_type");
%><%!
    private static String u(Object x) throws java.io.IOException { return h(java.net.URLEncoder.encode(x.toString(), "UTF-8")); }
%>
<html>
<head><title>Add a comment</title></head>
<body>
<h1>Add a comment to <%= h(request.getAttribute("table_name")) %> <%= h(request.getAttribute("table_row_id")) %></h1>
<form method="post" action="<%= request.getContextPath() %>/AddComment?table_name=<%= u(request.getAttribute("table_name")) %>&amp;table_row_id=<%= u(request.getAttribute("table_row_id")) %>&amp;return_url=<%= u(request.getAttribute("return_url")) %>">
<p>Type <input type="text" name="comment_type" value="<%= h(type == null ? "comment" : type) %>"></p>
<p><textarea name="comment" rows="6" cols="60"></textarea></p>
<input type="submit" value="Add comment">
</form>
<p><a href="<%= h(request.getAttribute("return_url")) %>">Back</a></p>
</body>
</html>
