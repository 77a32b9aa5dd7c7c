<%-- The gene search (Genes handler): rows t<n>, m<n>, q<n> on a gene field, is_obsolete, is_temp;
     "submit" starts it. The second form is the gene and term search (GeneSearcher): term1, type1. --%>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/search_form.jspf" %>
<% String[] fields = {"name", "id", "description", "summary", "chromosome"}; %>
<html><head><title>Search genes</title></head><body>
<h1>Search genes</h1>
<form method="get" action="<pub:contextPath/>/Search">
<input type="hidden" name="middle_page" value="genes">
<table><%= tmq(1, "", fields) %><%= tmq(2, "", fields) %></table>
<p>Obsolete <%= yesNo("is_obsolete") %> Temporary <%= yesNo("is_temp") %></p>
<input type="submit" name="submit" value="Search">
</form>
<h2>Genes with terms</h2>
<form method="get" action="<pub:contextPath/>/Search">
<input type="hidden" name="middle_page" value="genesearcher">
<select name="type1"><option value="gene">gene name</option><option>gene_id</option><option>gene_description</option><option>genbank_accession</option></select>
<select name="method1"><option>exactly</option><option>contains</option><option>starts</option><option>ends</option></select>
<input type="text" name="term1" size="30"> <input type="submit" value="Search">
</form>
</body></html>
