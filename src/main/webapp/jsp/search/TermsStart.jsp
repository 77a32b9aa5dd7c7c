<%-- The term search (Terms handler): rows t<n>, m<n>, q<n> on a term field, term_type (the
     attribute termTypes), is_obsolete, is_temp; "submit" starts it. The second form is the fuzzy
     search: fuzzy_query, submit=fuzzy. --%>
<%@ page import="java.util.Map" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%@ include file="/WEB-INF/jspf/fields.jspf" %>
<%@ include file="/WEB-INF/jspf/search_form.jspf" %>
<% String[] fields = {"name", "id", "definition", "go_external_id"}; %>
<html><head><title>Search terms</title></head><body>
<h1>Search terms</h1>
<form method="get" action="<pub:contextPath/>/Search">
<input type="hidden" name="middle_page" value="terms">
<table><%= tmq(1, "", fields) %><%= tmq(2, "", fields) %></table>
<p>Type <%= select("term_type", (Map)request.getAttribute("termTypes"), "") %>
 Obsolete <%= yesNo("is_obsolete") %> Temporary <%= yesNo("is_temp") %></p>
<input type="submit" name="submit" value="Search">
</form>
<h2>Fuzzy search</h2>
<form method="get" action="<pub:contextPath/>/Search">
<input type="hidden" name="middle_page" value="terms">
Words spelt like <input type="text" name="fuzzy_query" size="30"> <input type="submit" name="submit" value="Fuzzy">
</form>
</body></html>
