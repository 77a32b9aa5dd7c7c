<%-- An article whose PubMed id another article has: request attribute "error", a
     pub.db.DuplicatedPubMedIdConstraintException. --%>
<%@ page session="false" import="pub.db.DuplicatedPubMedIdConstraintException" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<% DuplicatedPubMedIdConstraintException error = (DuplicatedPubMedIdConstraintException)request.getAttribute("error"); %>
<html>
<head><title>Duplicated PubMed id</title></head>
<body>
<h1>Duplicated PubMed id</h1>
<p>PubMed id <b><%= h(error.getPubMedId()) %></b> is already the id of
<a href="<%= request.getContextPath() %>/DisplayArticle?article_id=<%= h(error.getArticleId()) %>">article <%= h(error.getArticleId()) %></a>.
Nothing was changed.</p>
</body>
</html>
