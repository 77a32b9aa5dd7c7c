<%-- The articles, genes and terms search (SearchAllObjects handler): q, words of the full-text index (Lucene query syntax). --%>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<html><head><title>Search articles, genes and terms</title></head><body>
<h1>Search articles, genes and terms</h1>
<form method="get" action="<pub:contextPath/>/Search">
<input type="hidden" name="middle_page" value="searchallobjects">
Words to find (Lucene query syntax, e.g. root AND light):<br>
<input type="text" name="q" size="40"> <input type="submit" value="Search">
</form>
</body></html>
