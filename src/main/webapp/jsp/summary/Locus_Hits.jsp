<%-- The hits of a locus's genes (summary.locus_hits: /Summary?acc=locus_hits:<locus id>):
     request attribute "subServlet", the Locus_Hits handler. --%>
<%@ page import="pub.beans.HitBean,pub.servlets.summary.Locus_Hits" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<% Locus_Hits hits = (Locus_Hits)request.getAttribute("subServlet");
   String ctx = request.getContextPath();
   int n = hits.getHitBeanSize(); %>
<p><%= n %> hit(s) for locus <%= h(request.getAttribute("key")) %>.</p>
<table>
<tr><th>Hit</th><th>Term</th><th>Article</th><th>Year</th><th>Valid</th></tr>
<% for (int i = 0; i < n; i++) { HitBean hit = hits.getHitBean(i); %>
<tr><td><a href="<%= ctx %>/Display?type=hit&amp;key=<%= h(hit.getId()) %>"><%= h(hit.getId()) %></a></td>
<td><%= h(hit.getTerm_name()) %></td>
<td><a href="<%= ctx %>/DisplayArticle?article_id=<%= h(hit.getArticle_id()) %>"><%= h(hit.getArticle_title()) %></a></td>
<td><%= h(hit.getYear()) %></td><td><%= h(hit.getIsValidVerbose()) %></td></tr>
<% } %>
</table>
