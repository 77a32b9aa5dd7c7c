<%-- The results of a search (Results handler): the accessions found ("results") and "start". --%>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<html><head><title>Search results</title></head><body>
<h1>Search results</h1>
<%@ include file="/WEB-INF/jspf/result_list.jspf" %>
<p><a href="<pub:contextPath/>/">Search again</a></p>
</body></html>
