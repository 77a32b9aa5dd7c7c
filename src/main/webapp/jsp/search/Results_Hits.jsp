<%-- The hits of a hit search (Results handler, template of Hits): the hits found ("results", as hit:<id>) and "start". --%>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<html><head><title>Hits found</title></head><body>
<h1>Hits found</h1>
<%@ include file="/WEB-INF/jspf/result_list.jspf" %>
<p><a href="<pub:contextPath/>/">Search again</a></p>
</body></html>
