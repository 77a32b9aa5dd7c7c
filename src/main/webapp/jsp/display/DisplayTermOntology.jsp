<%-- An ontology from a term down (display.termontology: /Display?acc=termontology:term:<id>, as
     DisplayAnnotationHelper links to an ontology's root term): the term, its parents and the
     children under it, each browsable the same way. --%>
<%@ page import="java.util.Iterator,java.util.List,pub.beans.TermBean,pub.db.PubConnection,pub.db.RelationshipTypeTable" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<% String key = (String)request.getAttribute("key");
   if (key.startsWith("term:")) key = key.substring("term:".length());
   String ctx = request.getContextPath(); %>
<pub:defineBean name="term" type="term" key="<%= key %>" />
<html>
<head><title>Ontology <%= h(term.getName()) %></title></head>
<body>
<% if (term.isNull()) { %>
<h1>Ontology</h1>
<p>There is no term <%= h(request.getAttribute("key")) %>.</p>
<% } else { %>
<h1><a href="<%= ctx %>/Display?acc=<%= h(term.getPubAccession()) %>"><%= h(term.getName()) %></a> <%= h(term.getExternalId()) %></h1>
<% PubConnection conn = (PubConnection)request.getAttribute("writableConnection");
   for (Iterator r = new RelationshipTypeTable(conn).getRelationships("term2term").keySet().iterator(); r.hasNext(); ) {
       String rel = (String)r.next();
       List[] lists = {term.getRelatedTermBeansAsSubject(rel), term.getRelatedTermBeansAsObject(rel)};
       for (int k = 0; k < 2; k++) if (lists[k].size() > 0) { %>
<h2><%= k == 0 ? "Parents" : "Children" %> (<%= h(rel) %>)</h2>
<ul>
<% for (int i = 0; i < lists[k].size(); i++) { TermBean t = (TermBean)lists[k].get(i); %>
<li><a href="<%= ctx %>/Display?acc=termontology:<%= h(t.getPubAccession()) %>"><%= h(t.getName()) %></a> <%= h(t.getExternalId()) %></li>
<% } %>
</ul>
<% } } } %>
</body>
</html>
