<%-- The articles of the hits of a hit search (Results handler, template of Hits): the articles of the hits found ("results") and "start". --%>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<html><head><title>Articles of the hits found</title></head><body>
<h1>Articles of the hits found</h1>
<%@ include file="/WEB-INF/jspf/result_list.jspf" %>
<p><a href="<pub:contextPath/>/">Search again</a></p>
</body></html>
