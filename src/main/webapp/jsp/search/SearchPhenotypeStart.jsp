<%-- The phenotypes search (SearchPhenotype handler): q, a part of the phenotype's text. --%>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<html><head><title>Search phenotypes</title></head><body>
<h1>Search phenotypes</h1>
<form method="get" action="<pub:contextPath/>/Search">
<input type="hidden" name="middle_page" value="searchphenotype">
Enter a part of the phenotype's text:<br>
<input type="text" name="q" size="40"> <input type="submit" value="Search">
</form>
</body></html>
