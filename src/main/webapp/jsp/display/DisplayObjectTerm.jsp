<%-- DisplayObjectTerm: a term and the annotations that have it as their subject. --%>
<% String servletPath = "/DisplayObjectTerm"; %>
<%@ include file="/WEB-INF/jspf/termAnnotations.jspf" %>
