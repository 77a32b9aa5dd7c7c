<%-- The update form of an annotation (update.annotation): request attributes annotationBean,
     relationships (description -> id) and, when a submitted form had errors,
     "pub.servlets.errors". The fields are those that pub.servlets.update.Annotation reads; a
     field's value is the request's parameter where given (the form's own, or pub_reference_id
     from SelectReference), else the annotation's. --%>
<%@ page import="java.util.*,java.net.URLEncoder,pub.beans.*,pub.db.PubConnection,pub.servlets.FormErrors,pub.utils.StringUtils" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%!
    private static String value(javax.servlet.http.HttpServletRequest request, String name, String old) {
        String v = request.getParameter(name);
        return v != null ? v : old;
    }
%>
<%
    AnnotationBean a = (AnnotationBean)request.getAttribute("annotationBean");
    FormErrors errors = (FormErrors)request.getAttribute("pub.servlets.errors");
    PubConnection conn = (PubConnection)request.getAttribute("writableConnection");
    String ctx = request.getContextPath();
    String returnUrl = request.getParameter("return_url");
    if (StringUtils.isEmpty(returnUrl)) returnUrl = ctx + "/DisplayAnnotation?term_id=" + a.getSubjectTermId();
    String formUrl = ctx + "/Update?dispatch=annotation&id=" + URLEncoder.encode(request.getParameter("id"), "UTF-8");
    String pageUrl = formUrl + "&return_url=" + URLEncoder.encode(returnUrl, "UTF-8");
    boolean submitted = request.getParameter("submit") != null;
%>
<html>
<head><title>Update annotation <%= h(request.getParameter("id")) %></title></head>
<body>
<% if (a.isNull()) { %>
<h1>No annotation <%= h(request.getParameter("id")) %></h1>
<% } else { %>
<h1>Update annotation <%= h(a.getId()) %></h1>
<p>Subject: <a href="<%= ctx %>/DisplayAnnotation?term_id=<%= h(a.getSubjectTermId()) %>"><%= h(a.getSubjectTermBean().getName()) %></a>,
object: <a href="<%= ctx %>/DisplayGoTerm?term_id=<%= h(a.getObjectTermId()) %>"><%= h(a.getObjectTermBean().getName()) %></a>.</p>
<% if (errors != null && errors.size() > 0) { %>
<p><b>The form cannot be saved:</b></p>
<ul><% for (int i = 0; i < errors.size(); i++) { %><li><b><%= errors.getField(i) %></b>: <%= errors.getMessage(i) %></li><% } %></ul>
<% } %>
<form method="post" action="<%= h(formUrl) %>">
<input type="hidden" name="return_url" value="<%= h(returnUrl) %>">
<table>
<tr><td>Relationship</td><td><select name="relationship_type_id">
<% String rel = value(request, "relationship_type_id", a.getRelationshipTypeId());
   for (Iterator it = ((Map)request.getAttribute("relationships")).entrySet().iterator(); it.hasNext(); ) { Map.Entry e = (Map.Entry)it.next(); %>
<option value="<%= h(e.getValue()) %>"<%= e.getValue().equals(rel) ? " selected" : "" %>><%= h(e.getKey()) %></option>
<% } %>
</select></td></tr>
<tr><td>Object term id</td><td><input type="text" name="object_term_id" value="<%= h(value(request, "object_term_id", a.getObjectTermId())) %>"></td></tr>
<tr><td>Evidence type</td><td><select name="evidence_type_id"><option value=""></option>
<% EvidenceTypeListBean types = (EvidenceTypeListBean)BeanFactory.getBean(conn, "EVIDENCETYPELIST", "");
   String type = value(request, "evidence_type_id", a.getEvidenceTypeId());
   for (int i = 0; i < types.getTotalTypes(); i++) { %>
<option value="<%= h(types.getEvidenceTypeId(i)) %>"<%= types.getEvidenceTypeId(i).equals(type) ? " selected" : "" %>><%= h(types.getEvidence_code(i)) %> (<%= h(types.getEvidence_type_bean(i).getEvidence_long()) %>)</option>
<% } %>
</select></td></tr>
<tr><td>Evidence description</td><td><input type="text" name="evidence_description" size="50" list="descriptions" value="<%= h(value(request, "evidence_description", a.getEvidenceDescription())) %>">
<datalist id="descriptions">
<% EvidenceDescriptionListBean descriptions = BeanFactory.getEvidenceDescriptionListBean(conn);
   for (int i = 0; i < descriptions.getTotalDescriptions(); i++) { %><option value="<%= h(descriptions.getEvidence_description(i)) %>"><% } %>
</datalist></td></tr>
<tr><td>Evidence with</td><td><input type="text" name="evidence_with" value="<%= h(value(request, "evidence_with", a.getEvidenceWith())) %>"></td></tr>
<tr><td>Reference id</td><td><input type="text" name="pub_reference_id" value="<%= h(value(request, "pub_reference_id", a.getPubReferenceId())) %>">
<a href="<%= ctx %>/DisplayReference?id=<%= h(a.getPubReferenceId()) %>">current reference</a></td></tr>
<tr><td>Temporary</td><td><input type="checkbox" name="is_temporary" value="y"<%= (submitted ? StringUtils.isTrue(request.getParameter("is_temporary")) : a.isTemporary()) ? " checked" : "" %>></td></tr>
<tr><td>Obsolete</td><td><input type="checkbox" name="is_obsolete" value="y"<%= (submitted ? StringUtils.isTrue(request.getParameter("is_obsolete")) : a.isObsolete()) ? " checked" : "" %>></td></tr>
</table>
<input type="submit" name="submit" value="Save">
</form>
<h2>Choose a reference</h2>
<form method="get" action="<%= ctx %>/SelectReference">
<input type="hidden" name="return_url" value="<%= h(pageUrl) %>">
<select name="source_table"><option value="article">Article</option><option value="pub_communicationreference">Pub Communication</option><option value="pub_analysisreference">Pub Analysis Reference</option></select>
id <input type="text" name="source_id" size="8">
<input type="submit" value="Choose reference">
</form>
<h2>Comments</h2>
<% List comments = new pub.db.CommentTable(conn).getCommentBeans("pub_termannotation", a.getId());
   for (int i = 0; i < comments.size(); i++) { CommentBean c = (CommentBean)comments.get(i); %>
<p><%= h(c.getComment()) %> (<%= h(c.getComment_type()) %>, <%= h(c.getDate_entered()) %>)</p>
<% } %>
<p><a href="<%= ctx %>/AddComment?table_name=pub_termannotation&amp;table_row_id=<%= h(a.getId()) %>&amp;return_url=<%= h(URLEncoder.encode(pageUrl, "UTF-8")) %>">add comment</a></p>
<p><a href="<%= h(returnUrl) %>">Back</a></p>
<% } %>
</body>
</html>
