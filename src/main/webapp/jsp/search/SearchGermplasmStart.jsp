<%-- The germplasms search (SearchGermplasm handler): q, the germplasm's whole name or its id. --%>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<html><head><title>Search germplasms</title></head><body>
<h1>Search germplasms</h1>
<form method="get" action="<pub:contextPath/>/Search">
<input type="hidden" name="middle_page" value="searchgermplasm">
Enter the germplasm's whole name or its id:<br>
<input type="text" name="q" size="40"> <input type="submit" value="Search">
</form>
</body></html>
