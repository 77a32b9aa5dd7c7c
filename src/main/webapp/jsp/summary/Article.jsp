<%-- An article in one paragraph (summary.article: /Summary?acc=article:<id>): request attribute
     "article", an ArticleBean. --%>
<%@ page import="pub.beans.ArticleBean" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<% ArticleBean article = (ArticleBean)request.getAttribute("article"); %>
<% if (article.isNull()) { %>
<p>There is no article with this id.</p>
<% } else { %>
<p><a href="<%= request.getContextPath() %>/DisplayArticle?article_id=<%= article.getId() %>"><%= h(article.getTitle()) %></a><br>
<%= h(article.getAuthors()) %> (<%= h(article.getYear()) %>) <%= h(article.getPub_source_name()) %> <%= h(article.getVolume()) %>: <%= h(article.getPage_start()) %>.
<%= article.getHits().size() %> hit(s).</p>
<% } %>
