<%-- An article in short (/Display?type=article&key=<id>&version=simplified): request attribute
     "article_bean", an ArticleBean. --%>
<%@ page import="pub.beans.ArticleBean" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<% ArticleBean article = (ArticleBean)request.getAttribute("article_bean"); %>
<html>
<head><title>Article</title></head>
<body>
<% if (article.isNull()) { %>
<p>There is no article with this id.</p>
<% } else { %>
<p><b><%= h(article.getTitle()) %></b><br>
<%= h(article.getAuthors()) %><br>
<%= h(article.getPub_source_name()) %> <%= h(article.getYear()) %>, <%= h(article.getVolume()) %>(<%= h(article.getIssue()) %>): <%= h(article.getPage_start()) %></p>
<p><%= h(article.getAbstract()) %></p>
<p><a href="<%= request.getContextPath() %>/Display?type=article&amp;key=<%= article.getId() %>">Full view</a></p>
<% } %>
</body>
</html>
