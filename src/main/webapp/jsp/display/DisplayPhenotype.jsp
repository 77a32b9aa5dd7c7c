<%-- A phenotype: DisplayPhenotype includes this page, which reads parameter phenotype_id (or the
     request attribute "key" that /Display sets for acc=phenotype:<id>), and its germplasms. --%>
<%@ page import="java.util.*,pub.beans.*,pub.db.PubConnection,pub.servlets.MissingOrBadParameterException,pub.utils.StringUtils" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%
    String id = request.getParameter("phenotype_id");
    if (StringUtils.isEmpty(id)) id = (String)request.getAttribute("key");
    if (StringUtils.isEmpty(id)) throw new MissingOrBadParameterException("phenotype_id");
    PubConnection conn = (PubConnection)request.getAttribute("writableConnection");
    PhenotypeBean p = BeanFactory.getPhenotypeBean(conn, id);
    String ctx = request.getContextPath();
%>
<html>
<head><title>Phenotype <%= h(id) %></title></head>
<body>
<% if (p.isNull()) { %>
<h1>No phenotype <%= h(id) %></h1>
<% } else { %>
<h1>Phenotype <%= h(p.getPubAccession()) %></h1>
<table>
<tr><th align="left">Phenotype</th><td><%= h(p.getPhenotype()) %></td></tr>
<tr><th align="left">Controlled vocabulary</th><td><%= h(p.getCv_phenotype()) %></td></tr>
<tr><th align="left">Status</th><td><%= p.isObsolete() ? "obsolete" : "active" %></td></tr>
<tr><th align="left">Entered</th><td><%= h(p.getDate_entered()) %> by <%= h(p.getEntered_by()) %></td></tr>
<tr><th align="left">Updated</th><td><%= h(p.getDate_updated()) %> by <%= h(p.getUpdated_by()) %></td></tr>
</table>
<h2>Germplasms</h2>
<table border="1">
<tr><th>Germplasm</th><th>Genotype</th><th>Segregation ratio</th><th>Reference</th></tr>
<% List links = p.getGermplasmPhenotypeLinkingBeans();
   for (int i = 0; i < links.size(); i++) { GermplasmPhenotypeLinkingBean l = (GermplasmPhenotypeLinkingBean)links.get(i);
       PubReferenceBean r = l.getPubReferenceBean(); %>
<tr><td><a href="<%= ctx %>/Display?acc=germplasm:<%= h(l.getPub_germplasm_id()) %>"><%= h(l.getPub_germplasm_name()) %></a></td>
<td><%= h(l.getGenotype()) %></td><td><%= h(l.getSegregation_ratio()) %></td>
<td><% if (!r.isNull()) { %><a href="<%= ctx %>/DisplayReference?id=<%= h(r.getId()) %>"><%= h(r.getTitle()) %></a><% } %></td></tr>
<% } %>
</table>
<p><a href="<%= ctx %>/Add?dispatch=germplasm&amp;fromAccession=phenotype:<%= h(p.getPub_phenotype_id()) %>">Add a germplasm with this phenotype</a></p>
<% } %>
</body>
</html>
