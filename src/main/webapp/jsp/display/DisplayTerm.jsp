<%-- A term (display.term: /Display?acc=term:<id or external id>, /DisplayTerm?term_id=<id>): the
     term, its aliases, parents and children, hits and annotations. --%>
<%@ page import="java.util.Iterator,java.util.List,pub.beans.HitBean,pub.beans.TermBean,pub.db.PubConnection,pub.db.RelationshipTypeTable" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<pub:defineBean name="term" type="term" key='<%= (String)request.getAttribute("key") %>' />
<% String ctx = request.getContextPath(); %>
<html>
<head><title>Term <%= h(term.getName()) %></title></head>
<body>
<% if (term.isNull()) { %>
<h1>Term</h1>
<p>There is no term <%= h(request.getAttribute("key")) %>.</p>
<% } else { %>
<h1><%= h(term.getName()) %></h1>
<table>
<tr><td>Accession</td><td><%= h(term.getPubAccession()) %></td></tr>
<tr><td>Type</td><td><%= h(term.getType()) %></td></tr>
<tr><td>External id</td><td><%= h(term.getExternalId()) %></td></tr>
<tr><td>Definition</td><td><%= h(term.getDefinition()) %></td></tr>
<tr><td>Reference</td><td><%= h(term.getReference()) %></td></tr>
<tr><td>Comment</td><td><%= h(term.getPublicComment()) %></td></tr>
<tr><td>Temporary</td><td><%= h(term.getIs_temp()) %></td></tr>
<tr><td>Obsolete</td><td><%= h(term.getIs_obsolete()) %><%= term.isObsolete() ? ", replaced by <a href=\"" + ctx + "/Display?acc=term:" + h(term.getReplacedBy()) + "\">term:" + h(term.getReplacedBy()) + "</a>" : "" %></td></tr>
<% if (term.isGene()) { %>
<tr><td>Gene</td><td><a href="<%= ctx %>/Display?acc=gene:<%= h(term.getPub_gene_id()) %>"><%= h(term.getGene_name()) %></a></td></tr>
<% } %>
</table>
<h2>Aliases</h2>
<ul>
<% List aliases = term.getAliasNames(); for (int i = 0; i < aliases.size(); i++) { %>
<li><%= h(aliases.get(i)) %></li>
<% } %>
</ul>
<h2>Parents and children</h2>
<table>
<tr><th>Relationship</th><th>Parents</th><th>Children</th></tr>
<% PubConnection conn = (PubConnection)request.getAttribute("writableConnection");
   for (Iterator r = new RelationshipTypeTable(conn).getRelationships("term2term").keySet().iterator(); r.hasNext(); ) {
       String rel = (String)r.next();
       List[] lists = {term.getRelatedTermBeansAsSubject(rel), term.getRelatedTermBeansAsObject(rel)}; %>
<tr><td><%= h(rel) %></td>
<% for (int k = 0; k < 2; k++) { %><td><% for (int i = 0; i < lists[k].size(); i++) { TermBean t = (TermBean)lists[k].get(i); %>
<a href="<%= ctx %>/Display?acc=<%= h(t.getPubAccession()) %>"><%= h(t.getName()) %></a><br>
<% } %></td><% } %></tr>
<% } %>
</table>
<h2>Hits</h2>
<table>
<tr><th>Hit</th><th>Article</th><th>Year</th><th>Valid</th></tr>
<% List hits = term.getHitBeans(); for (int i = 0; i < hits.size(); i++) { HitBean hit = (HitBean)hits.get(i); %>
<tr><td><a href="<%= ctx %>/Display?type=hit&amp;key=<%= h(hit.getId()) %>"><%= h(hit.getId()) %></a></td>
<td><a href="<%= ctx %>/DisplayArticle?article_id=<%= h(hit.getArticle_id()) %>"><%= h(hit.getArticle_title()) %></a></td>
<td><%= h(hit.getYear()) %></td><td><%= h(hit.getIsValidVerbose()) %></td></tr>
<% } %>
</table>
<h2>Annotations</h2>
<jsp:include page='<%= "/Summary?acc=annotationlist:" + (term.isGene() ? "subject:" : "object:") + term.getTermId() %>' />
<% } %>
</body>
</html>
