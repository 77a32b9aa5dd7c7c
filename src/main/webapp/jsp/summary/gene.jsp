<%-- A gene in short: the page of summary.gene (/Summary?acc=gene:<id>, where the Term summary
     of a gene's term goes). --%>
<%@ page import="pub.utils.StringUtils" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<pub:defineBean name="gene" type="gene" key='<%= (String)request.getAttribute("key") %>' />
<% if (gene.isNull()) { %>
<p>There is no gene <%= h(request.getAttribute("key")) %>.</p>
<% } else { %>
<p><a href="<%= request.getContextPath() %>/Display?acc=<%= h(gene.getPubAccession()) %>"><%= h(gene.getName()) %></a>
(gene, loci: <%= h(StringUtils.join(", ", gene.getLocusNames())) %>)<br>
<%= h(gene.getSummary()) %><br>
Aliases: <%= h(StringUtils.join(", ", gene.getAliasNames())) %>. <%= gene.getHitIds().size() %> hit(s),
<%= gene.getAnnotationIds().size() %> annotation(s).</p>
<% } %>
