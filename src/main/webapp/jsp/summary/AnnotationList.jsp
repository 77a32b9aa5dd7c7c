<%-- The annotations of a term or article (summary.annotationlist:
     /Summary?acc=annotationlist:<object|subject|article>:<id>): request attributes
     "annotation_ids" (a List), "max_display_size" (how many to show), "page_size" and "base_url"
     (this page's URL without display_all). --%>
<%@ page import="java.util.List,pub.beans.AnnotationBean,pub.beans.BeanFactory,pub.beans.EvidenceTypeBean,pub.beans.TermBean,pub.db.PubConnection,pub.db.RelationshipTypeTable,pub.utils.StringUtils" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%
    List ids = (List)request.getAttribute("annotation_ids");
    int max = ((Integer)request.getAttribute("max_display_size")).intValue();
    String baseUrl = (String)request.getAttribute("base_url");
    PubConnection conn = (PubConnection)request.getAttribute("writableConnection");
    RelationshipTypeTable relationships = new RelationshipTypeTable(conn);
    String ctx = request.getContextPath();
%>
<p><%= ids.size() %> annotation(s)<% if (max < ids.size()) { %>, the first <%= max %> shown: <a href="<%= h(baseUrl + (baseUrl.indexOf('?') < 0 ? "?" : "&") + "display_all=true") %>">show all</a><% } %>.</p>
<table>
<tr><th>Annotation</th><th>Subject</th><th>Relationship</th><th>Object</th><th>Evidence</th><th>Reference</th></tr>
<% for (int i = 0; i < max; i++) {
       AnnotationBean a = BeanFactory.getAnnotationBean(conn, "" + ids.get(i));
       TermBean subject = a.getSubjectTermBean();
       TermBean object = a.getObjectTermBean();
       String evidence = StringUtils.isEmpty(a.getEvidenceTypeId()) ? ""
           : ((EvidenceTypeBean)BeanFactory.getBean(conn, "EVIDENCETYPE", a.getEvidenceTypeId())).getEvidence_code(); %>
<tr><td><%= h(a.getId()) %></td>
<td><a href="<%= ctx %>/DisplayAnnotation?term_id=<%= h(subject.getTermId()) %>"><%= h(subject.getName()) %></a></td>
<td><%= h(relationships.getAttribute(a.getRelationshipTypeId(), "description")) %></td>
<td><a href="<%= ctx %>/Display?acc=<%= h(object.getPubAccession()) %>"><%= h(object.getName()) %></a> (<%= h(object.getType()) %>)</td>
<td><%= h(evidence) %> <%= h(a.getEvidenceWith()) %></td>
<td><% if (StringUtils.isNotEmpty(a.getPubReferenceId())) { %><a href="<%= ctx %>/DisplayReference?id=<%= h(a.getPubReferenceId()) %>">reference <%= h(a.getPubReferenceId()) %></a><% } %></td></tr>
<% } %>
</table>
