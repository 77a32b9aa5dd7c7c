<%-- An article for readers (DisplayArticle when no one is logged in): see article.jspf. --%>
<%@ page import="java.util.List,pub.beans.ArticleBean" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<html>
<head><title>Article</title></head>
<body>
<%@ include file="/WEB-INF/jspf/article.jspf" %>
<p><a href="<%= ctx %>/Login">Log in</a> to comment on or annotate from this article.</p>
</body>
</html>
