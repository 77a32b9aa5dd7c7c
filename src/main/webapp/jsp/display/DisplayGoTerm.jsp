<%-- DisplayGoTerm: a term and the annotations that have it as their object. --%>
<% String servletPath = "/DisplayGoTerm"; %>
<%@ include file="/WEB-INF/jspf/termAnnotations.jspf" %>
