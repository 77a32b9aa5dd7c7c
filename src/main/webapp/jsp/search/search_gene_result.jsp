<%-- The genes of a gene and term search (GeneSearcher): "rows" (gene ids), "current_row" (1-based,
     of the first), "max_rows" (all found), "limit" (a page); links to the pages before and after. --%>
<%@ page import="java.util.List,pub.beans.BeanFactory,pub.utils.StringUtils" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%
    List rows = (List)request.getAttribute("rows");
    int first = Integer.parseInt((String)request.getAttribute("current_row"));
    int limit = Integer.parseInt((String)request.getAttribute("limit"));
    int max = Integer.parseInt((String)request.getAttribute("max_rows"));
    String pageUrl = request.getContextPath() + "/Search?"
        + StringUtils.removeQueryParameter(StringUtils.nullToEmptyString(request.getQueryString()), "current_row") + "&current_row=";
%>
<html><head><title>Genes found</title></head><body>
<h1>Genes found</h1>
<p><%= max %> found<%= rows.isEmpty() ? "." : ", " + first + " to " + (first + rows.size() - 1) + ":" %></p>
<ol start="<%= first %>">
<% for (int i = 0; i < rows.size(); i++) { String id = (String)rows.get(i); %>
<li><a href="<pub:contextPath/>/Display?acc=gene:<%= h(id) %>"><%= h(BeanFactory.getGeneBean((pub.db.PubConnection)request.getAttribute("writableConnection"), id).getName()) %></a> (gene:<%= h(id) %>)</li>
<% } %>
</ol>
<% if (first > 1) { %><a href="<%= h(pageUrl + Math.max(1, first - limit)) %>">previous</a><% } %>
<% if (rows.size() == limit && first + limit <= max) { %><a href="<%= h(pageUrl + (first + limit)) %>">next</a><% } %>
<p><a href="<pub:contextPath/>/">Search again</a></p>
</body></html>
