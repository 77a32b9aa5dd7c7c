<%-- Which kinds of annotation the genes of a locus have (summary.locus_annotationstatus:
     /Summary?acc=locus_annotationstatus:<locus id>): request attribute "subServlet", the
     Locus_AnnotationStatus handler. --%>
<%@ page import="pub.servlets.summary.Locus_AnnotationStatus" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<% Locus_AnnotationStatus status = (Locus_AnnotationStatus)request.getAttribute("subServlet"); %>
<table>
<tr><th>Locus <%= h(request.getAttribute("key")) %></th><th>Annotated</th></tr>
<tr><td>Component (comp)</td><td><%= status.hasComponentAnnotations() ? "yes" : "no" %></td></tr>
<tr><td>Process (proc)</td><td><%= status.hasProcessAnnotations() ? "yes" : "no" %></td></tr>
<tr><td>Function (func)</td><td><%= status.hasFunctionAnnotations() ? "yes" : "no" %></td></tr>
</table>
