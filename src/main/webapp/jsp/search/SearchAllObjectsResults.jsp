<%-- The results of SearchAllObjects, SearchGermplasm, SearchPhenotype, SearchPubSource: the accessions found ("results"), "start", the query "q". --%>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<html><head><title>Search results</title></head><body>
<h1>Search results</h1>
<% if (request.getAttribute("q") != null) { %><p>Query: <%= h(request.getAttribute("q")) %></p><% } %>
<%@ include file="/WEB-INF/jspf/result_list.jspf" %>
<p><a href="<pub:contextPath/>/">Search again</a></p>
</body></html>
