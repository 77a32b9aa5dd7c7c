<%@ page trimDirectiveWhitespaces="true" import="pub.beans.ArticleBean,pub.beans.HitBean" %><%@ include file="/WEB-INF/jspf/escape.jspf" %><%--
  A hit as XML (/Display?type=hit&key=<id>&asXML=y, sent as text/plain): request attributes
  "hit_bean" and "article_bean". --%><%
    HitBean hit = (HitBean)request.getAttribute("hit_bean");
    ArticleBean article = (ArticleBean)request.getAttribute("article_bean");
    if (hit.isNull()) { %><hit/>
<% } else { %><hit id="<%= h(hit.getId()) %>">
  <term id="<%= h(hit.getTerm_id()) %>" type="<%= h(hit.getTerm_type()) %>"><%= h(hit.getTerm_name()) %></term>
  <article id="<%= article.getId() %>" year="<%= h(article.getYear()) %>"><%= h(article.getTitle()) %></article>
  <match_number><%= h(hit.getMatch_nr()) %></match_number>
  <in_title><%= h(hit.getIn_title()) %></in_title>
  <in_abstract><%= h(hit.getIn_abstract()) %></in_abstract>
  <is_valid><%= h(hit.getIs_valid()) %></is_valid>
</hit>
<% } %>
