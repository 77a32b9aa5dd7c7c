<%-- An article for curators (DisplayArticle when logged in, /Display?type=article&key=<id>): the
     article (article.jspf), its comments and the links to annotate genes from it. --%>
<%@ page import="java.util.List,pub.beans.ArticleBean,pub.beans.CommentBean,pub.beans.HitBean,pub.db.CommentTable,pub.db.PubConnection,pub.utils.StringUtils" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<html>
<head><title>Article</title></head>
<body>
<%@ include file="/WEB-INF/jspf/article.jspf" %>
<% if (!article.isNull()) {
       String self = StringUtils.getSelfUrl2(request);
       List comments = new CommentTable((PubConnection)request.getAttribute("writableConnection"))
           .getCommentBeans("pub_article", article.getArticle_id()); %>
<h2>Annotate genes from this article</h2>
<ul>
<% for (int i = 0; i < geneHits.size(); i++) { HitBean hit = (HitBean)geneHits.get(i); %>
<li><a href="<%= ctx %>/SelectReference?source_table=article&amp;source_id=<%= article.getId() %>&amp;return_url=<%= h(java.net.URLEncoder.encode(ctx + "/DisplayAnnotation?term_id=" + hit.getTerm_id(), "UTF-8")) %>"><%= h(hit.getTerm_name()) %></a></li>
<% } %>
</ul>
<p><a href="<%= ctx %>/Display?type=article&amp;key=<%= article.getId() %>&amp;version=simplified">Simplified view</a></p>
<h2>Comments</h2>
<ul>
<% for (int i = 0; i < comments.size(); i++) { CommentBean c = (CommentBean)comments.get(i); %>
<li><%= h(c.getDate_entered()) %> (<%= h(c.getComment_type()) %>): <%= h(c.getComment()) %></li>
<% } %>
</ul>
<form method="post" action="<%= ctx %>/AddComment">
<input type="hidden" name="table_name" value="pub_article">
<input type="hidden" name="table_row_id" value="<%= article.getId() %>">
<input type="hidden" name="return_url" value="<%= h(self) %>">
<textarea name="comment" rows="3" cols="60"></textarea><br>
<input type="submit" value="Add comment">
</form>
<% } %>
</body>
</html>
