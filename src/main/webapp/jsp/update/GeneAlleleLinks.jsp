<%-- update.geneallelelinks: UpdateGeneHandler sends an editor here after a gene's locus changed,
     with acc=gene:<id> and return_url. It lists the gene's alleles, each to its page (where its
     gene links are edited), and goes on to return_url. --%>
<%@ page import="java.util.List,pub.beans.*,pub.utils.StringUtils" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<pub:defineBean name="gene" acc='<%= StringUtils.safeGetParameter("acc", request, "") %>' type="gene"/>
<html>
<head><title>Alleles of <%= h(gene.getName()) %></title></head>
<body>
<h1>Alleles of <%= h(gene.getName()) %></h1>
<p>The gene's locus has changed: check the gene links of its alleles.</p>
<ul>
<% List links = gene.getGeneAlleleLinkingBeans();
   for (int i = 0; i < links.size(); i++) { GeneAlleleLinkingBean a = (GeneAlleleLinkingBean)links.get(i); %>
<li><a href="<pub:contextPath/>/Display?type=allele&amp;key=<%= h(a.getPub_allele_id()) %>"><%= h(a.getPub_allele_name()) %></a></li>
<% } %>
</ul>
<p><a href="<%= h(request.getParameter("return_url")) %>">Continue</a></p>
</body>
</html>
