<%-- The alleles search (Alleles handler): q, a part of the allele's name or of an alias, or its id. --%>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<html><head><title>Search alleles</title></head><body>
<h1>Search alleles</h1>
<form method="get" action="<pub:contextPath/>/Search">
<input type="hidden" name="middle_page" value="alleles">
Enter a part of the allele's name or of an alias, or its id:<br>
<input type="text" name="q" size="40"> <input type="submit" value="Search">
</form>
</body></html>
