<%-- DisplayAnnotation: the annotation page of a term (term_bean, termId), its annotations as
     subject (obsolete ones too with showAll=true, see helper), the articles that hit it, and the
     choice of a reference through SelectReference: source_table (sourceTables), source_id (the
     articles, all_communication_ids, all_analysis_ids) and return_url, which comes back here with
     pub_reference_id; the edit links carry it on to the annotation's update form. --%>
<%@ page import="java.util.*,java.net.URLEncoder,pub.beans.*,pub.db.PubConnection,pub.servlets.annotation.DisplayAnnotationHelper,pub.utils.StringUtils" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%
    TermBean term = (TermBean)request.getAttribute("term_bean");
    DisplayAnnotationHelper helper = (DisplayAnnotationHelper)request.getAttribute("helper");
    PubConnection conn = (PubConnection)request.getAttribute("writableConnection");
    Map relationships = (Map)request.getAttribute("allRelationShips");
    List annotationIds = new ArrayList(term.getActiveSubjectAnnotationIds());
    if (helper.shouldShowObsoleteAnnotations()) annotationIds.addAll(term.getObsoleteAnnotationIds());
    String chosenReference = request.getParameter("pub_reference_id");
    String selfUrl = (String)request.getAttribute("selfUrl");
    String returnUrl = StringUtils.getURIString(selfUrl) + "?" + StringUtils.removeQueryParameter(StringUtils.getQueryString(selfUrl), "pub_reference_id");
    String toggleUrl = StringUtils.getURIString(returnUrl) + "?" + StringUtils.removeQueryParameter(StringUtils.getQueryString(returnUrl), "showAll");
    String select = request.getContextPath() + "/SelectReference?return_url=" + URLEncoder.encode(returnUrl, "UTF-8") + "&source_table=";
    String termId = (String)request.getAttribute("termId");
%>
<html>
<head><title>Annotation of <%= h(term.getName()) %></title></head>
<body>
<h1>Annotation of <%= h(term.getName()) %></h1>
<p><a href="<%= request.getContextPath() %>/DisplayTerm?term_id=<%= h(termId) %>"><%= h(term.getPubAccession()) %></a>,
type <%= h(term.getType()) %><% if (term.isGene()) { %>, gene <a href="<%= request.getContextPath() %>/DisplayGene?gene_id=<%= h(term.getPubGeneId()) %>"><%= h(term.getGene_name()) %></a><% } %>.
Search terms: <a href="<%= h(request.getAttribute("pubTempTermSearchLink")) %>">temporary</a>,
<a href="<%= h(request.getAttribute("pubGeneTermSearchLink")) %>">by exact name</a>.
Ontology: <a href="<%= h(helper.getOntologyLink("gene_ontology")) %>">GO</a>.</p>

<h2>Annotations</h2>
<p><a href="<%= h(toggleUrl) %>&amp;showAll=<%= helper.shouldShowObsoleteAnnotations() ? "false" : "true" %>"><%= helper.shouldShowObsoleteAnnotations() ? "Active only" : "Show obsolete annotations too" %></a></p>
<%@ include file="/WEB-INF/jspf/annotationRows.jspf" %>

<h2>Reference</h2>
<% if (chosenReference != null) { PubReferenceBean reference = BeanFactory.getPubReferenceBean(conn, chosenReference); %>
<p>Chosen reference: <a href="<%= request.getContextPath() %>/DisplayReference?id=<%= h(chosenReference) %>"><%= h(reference.isNull() ? chosenReference : reference.getTitle()) %></a>
(the edit links above take it to the annotation's form).</p>
<% } %>
<p>ND reference: <a href="<%= h(returnUrl) %>&amp;pub_reference_id=<%= h(request.getAttribute("nd_pub_reference_id")) %>"><%= h(request.getAttribute("nd_pub_reference_summary")) %></a></p>
<form method="get" action="<%= request.getContextPath() %>/SelectReference">
<input type="hidden" name="return_url" value="<%= h(returnUrl) %>">
<select name="source_table">
<% for (Iterator it = ((Map)request.getAttribute("sourceTables")).entrySet().iterator(); it.hasNext(); ) { Map.Entry e = (Map.Entry)it.next(); %>
<option value="<%= h(e.getValue()) %>"><%= h(e.getKey()) %></option>
<% } %>
</select>
id <input type="text" name="source_id" size="8">
<input type="submit" value="Choose reference">
</form>
<h3>Articles that hit this term</h3>
<ul>
<% List articles = helper.getArticles(); for (int i = 0; i < articles.size(); i++) { ArticleBean a = (ArticleBean)articles.get(i); %>
<li><a href="<%= h(select) %>article&amp;source_id=<%= h(a.getArticle_id()) %>">choose</a>
<a href="<%= request.getContextPath() %>/DisplayArticle?article_id=<%= h(a.getArticle_id()) %>"><%= h(a.getTitle()) %></a> <%= h(a.getAuthors()) %> <%= h(a.getYear()) %></li>
<% } %>
</ul>
<h3>Communications</h3>
<ul>
<% List refs = (List)request.getAttribute("all_communication_ids"); for (int i = 0; i < refs.size(); i++) { CommunicationBean c = (CommunicationBean)refs.get(i); %>
<li><a href="<%= h(select) %>pub_communicationreference&amp;source_id=<%= h(c.getId()) %>">choose</a>
<%= h(c.getName()) %>, <%= h(c.getAuthor()) %></li>
<% } %>
</ul>
<h3>Analysis references</h3>
<ul>
<% refs = (List)request.getAttribute("all_analysis_ids"); for (int i = 0; i < refs.size(); i++) { AnalysisReferenceBean r = (AnalysisReferenceBean)refs.get(i); %>
<li><a href="<%= h(select) %>pub_analysisreference&amp;source_id=<%= h(r.getId()) %>">choose</a>
<%= h(r.getName()) %></li>
<% } %>
</ul>
</body>
</html>
