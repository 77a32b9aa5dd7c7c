<%-- The add-sequence form of add.sequence (pub.servlets.add.AddSequence): request attributes
     "typeSelections", "dbNameSelections", "trueOrFalse" (label to value), and, when update.gene
     forwards here for an unknown accession or the link has userDefined, "sequenceType",
     "specificType", "geneName", "dbName", "dbAccession", "genbank_gi". The button "add.sequence"
     submits; type and accession are required, gene_name links the sequence to that gene. --%>
<%@ page import="java.util.*" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%@ include file="/WEB-INF/jspf/fields.jspf" %>
<%
    Map trueOrFalse = (Map)request.getAttribute("trueOrFalse");
    String sequenceType = (String)request.getAttribute("sequenceType");
    Map types = (Map)request.getAttribute("typeSelections");
    String type = (String)request.getAttribute("specificType");
    if (type == null || !types.containsValue(type)) type = "";
%>
<html>
<head><title>Add a sequence</title></head>
<body>
<h1>Add a sequence<%= sequenceType != null ? " (" + h(sequenceType) + ")" : "" %></h1>
<form method="post" action="<pub:contextPath/>/Add">
<input type="hidden" name="dispatch" value="sequence">
<table>
<tr><th align="left">Type (required)</th><td><%= select("type", types, type) %></td></tr>
<tr><th align="left">Database</th><td><%= select("db_name", (Map)request.getAttribute("dbNameSelections"), (String)request.getAttribute("dbName")) %></td></tr>
<tr><th align="left">Accession (required)</th><td><%= field(true, "db_accession", (String)request.getAttribute("dbAccession")) %></td></tr>
<tr><th align="left">GenBank gi</th><td><%= field(true, "genbank_gi", (String)request.getAttribute("genbank_gi")) %></td></tr>
<tr><th align="left">Gene name</th><td><%= field(true, "gene_name", (String)request.getAttribute("geneName")) %></td></tr>
<tr><th align="left">Name</th><td><%= field(true, "name", "") %></td></tr>
<tr><th align="left">Definition</th><td><%= field(true, "definition", "") %></td></tr>
<tr><th align="left">Class</th><td><%= field(true, "sequence_class", "") %></td></tr>
<tr><th align="left">CDS</th><td><%= select("is_cds", trueOrFalse, "") %></td></tr>
<tr><th align="left">Full length</th><td><%= select("is_full_length", trueOrFalse, "") %></td></tr>
<tr><th align="left">Sequence</th><td><textarea name="sequence" rows="4" cols="60"></textarea></td></tr>
</table>
<input type="submit" name="add.sequence" value="Add sequence">
</form>
</body>
</html>
