<%-- The article search (Articles handler): rows t<n>, m<n>, q<n> on an article field, year_from,
     year_to, pt, at (from the attributes articlePublicationTypes and articleTypes), is_obsolete,
     has_link, issue, volume, page_start, full_text (a full-text query), sort_by (sortByMap);
     "submit" starts it. --%>
<%@ page import="java.util.Map" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%@ include file="/WEB-INF/jspf/fields.jspf" %>
<%@ include file="/WEB-INF/jspf/search_form.jspf" %>
<% String[] fields = {"title", "authors", "abstract", "source", "id", "pubmed_id", "medline_id", "agricola_id", "biosis_id", "ref_text"}; %>
<html><head><title>Search articles</title></head><body>
<h1>Search articles</h1>
<form method="get" action="<pub:contextPath/>/Search">
<input type="hidden" name="middle_page" value="articles">
<table><%= tmq(1, "", fields) %><%= tmq(2, "", fields) %><%= tmq(3, "", fields) %></table>
<p>Full text <input type="text" name="full_text" size="40"></p>
<p>Years <input type="text" name="year_from" value="any" size="6"> to <input type="text" name="year_to" value="present" size="6"></p>
<p>Publication type <%= select("pt", (Map)request.getAttribute("articlePublicationTypes"), "any") %>
 Article type <%= select("at", (Map)request.getAttribute("articleTypes"), "any") %></p>
<p>Volume <input type="text" name="volume" size="6"> Issue <input type="text" name="issue" size="6">
 First page <input type="text" name="page_start" size="6"></p>
<p>Obsolete <%= yesNo("is_obsolete") %> Has a link <%= yesNo("has_link") %>
 Sort by <%= select("sort_by", (Map)request.getAttribute("sortByMap"), "id") %></p>
<input type="submit" name="submit" value="Search">
</form>
</body></html>
