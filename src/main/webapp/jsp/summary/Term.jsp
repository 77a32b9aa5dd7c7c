<%-- A term in short (summary.term: /Summary?acc=term:<id>): request attribute "termBean", a
     TermBean. --%>
<%@ page import="pub.beans.TermBean" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<% TermBean term = (TermBean)request.getAttribute("termBean"); %>
<% if (term.isNull()) { %>
<p>There is no term <%= h(request.getAttribute("key")) %>.</p>
<% } else { %>
<p><a href="<%= request.getContextPath() %>/Display?acc=<%= h(term.getPubAccession()) %>"><%= h(term.getName()) %></a>
(<%= h(term.getType()) %><%= term.getExternalId() == null ? "" : ", " + h(term.getExternalId()) %>)<br>
<%= h(term.getDefinition()) %><br>
Aliases: <%= h(pub.utils.StringUtils.join(", ", term.getAliasNames())) %>. <%= term.getHits().size() %> hit(s).</p>
<% } %>
