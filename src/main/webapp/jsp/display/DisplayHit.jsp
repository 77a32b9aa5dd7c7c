<%-- A hit (/Display?type=hit&key=<id>): request attributes "hit_bean" (a HitBean) and
     "article_bean" (its ArticleBean). --%>
<%@ page import="pub.beans.ArticleBean,pub.beans.HitBean,pub.beans.TermBean" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%
    HitBean hit = (HitBean)request.getAttribute("hit_bean");
    ArticleBean article = (ArticleBean)request.getAttribute("article_bean");
    String ctx = request.getContextPath();
%>
<html>
<head><title>Hit</title></head>
<body>
<h1>Hit <%= h(hit.getId()) %></h1>
<% if (hit.isNull()) { %>
<p>There is no hit with this id.</p>
<% } else { TermBean term = hit.getTermBean(); %>
<table>
<tr><td>Term</td><td><a href="<%= ctx %>/Display?acc=<%= h(term.isGene() ? "gene:" + term.getPub_gene_id() : term.getPubAccession()) %>"><%= h(term.getName()) %></a> (<%= h(term.getType()) %>)</td></tr>
<tr><td>Article</td><td><a href="<%= ctx %>/DisplayArticle?article_id=<%= article.getId() %>"><%= h(article.getTitle()) %></a></td></tr>
<tr><td>Year</td><td><%= h(article.getYear()) %></td></tr>
<tr><td>Matches</td><td><%= h(hit.getMatch_nr()) %></td></tr>
<tr><td>In title</td><td><%= h(hit.getIn_title()) %></td></tr>
<tr><td>In abstract</td><td><%= h(hit.getIn_abstract()) %></td></tr>
<tr><td>Valid</td><td><%= h(hit.getIsValidVerbose()) %></td></tr>
<tr><td>Validated by</td><td><%= h(hit.getValidated_by()) %> <%= h(hit.getDate_validated()) %></td></tr>
<tr><td>Search date</td><td><%= h(hit.getSearch_date()) %></td></tr>
</table>
<p><a href="<%= ctx %>/Display?type=hit&amp;key=<%= h(hit.getId()) %>&amp;asXML=y">As XML</a></p>
<% } %>
</body>
</html>
