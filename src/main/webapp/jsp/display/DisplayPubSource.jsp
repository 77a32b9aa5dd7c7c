<%-- A journal or other publication source (display.pubsource: /Display?type=pubsource&key=<id>,
     where PubSourceReader sends the curator after adding a journal): the source, its aliases and
     its articles. --%>
<%@ page import="java.util.List,pub.beans.ArticleBean,pub.beans.PubSourceAliasBean" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<pub:defineBean name="source" type="pubsource" key='<%= (String)request.getAttribute("key") %>' />
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Source <%= h(source.getName()) %></title></head>
<body>
<% if (source.isNull()) { %>
<h1>Publication source</h1>
<p>There is no publication source with this id.</p>
<% } else { %>
<h1><%= h(source.getName()) %></h1>
<table>
<tr><td>Accession</td><td><%= h(source.getPubAccession()) %></td></tr>
<tr><td>Type</td><td><%= h(source.getType()) %></td></tr>
<tr><td>ISSN</td><td><%= h(source.getIssn_number()) %></td></tr>
<tr><td>ESSN</td><td><%= h(source.getEssn_number()) %></td></tr>
<tr><td>ISBN</td><td><%= h(source.getIsbn_number()) %></td></tr>
<tr><td>Publisher</td><td><%= h(source.getPublisher()) %></td></tr>
<tr><td>Editors</td><td><%= h(source.getEditors()) %></td></tr>
<tr><td>Years</td><td><%= h(source.getYearRange()) %></td></tr>
<tr><td>Obsolete</td><td><%= h(source.getIs_obsolete()) %></td></tr>
</table>
<h2>Aliases</h2>
<ul>
<% List aliases = source.getAliases(); for (int i = 0; i < aliases.size(); i++) { PubSourceAliasBean a = (PubSourceAliasBean)aliases.get(i); %>
<li><%= h(a.getAlias()) %><%= "y".equals(a.getIs_standard()) ? " (standard)" : "" %></li>
<% } %>
</ul>
<h2>Articles</h2>
<ul>
<% List articles = source.getArticleBeans(); for (int i = 0; i < articles.size(); i++) { ArticleBean a = (ArticleBean)articles.get(i); %>
<li><a href="<%= ctx %>/DisplayArticle?article_id=<%= a.getId() %>"><%= h(a.getTitle()) %></a> <%= h(a.getYear()) %></li>
<% } %>
</ul>
<% } %>
</body>
</html>
