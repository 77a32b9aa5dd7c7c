<%-- The application's start page: the search pages and the login. --%>
<%@ page session="false" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<html><head><title>pub</title></head><body>
<h1>Search</h1>
<ul>
<li><a href="<pub:contextPath/>/Search?middle_page=articles">Articles</a></li>
<li><a href="<pub:contextPath/>/Search?middle_page=genes">Genes</a></li>
<li><a href="<pub:contextPath/>/Search?middle_page=terms">Terms</a></li>
<li><a href="<pub:contextPath/>/Search?middle_page=hits">Hits (terms found in articles)</a></li>
<li><a href="<pub:contextPath/>/Search?middle_page=alleles">Alleles</a></li>
<li><a href="<pub:contextPath/>/Search?middle_page=searchgermplasm">Germplasms</a></li>
<li><a href="<pub:contextPath/>/Search?middle_page=searchphenotype">Phenotypes</a></li>
<li><a href="<pub:contextPath/>/Search?middle_page=searchpubsource">Publication sources</a></li>
<li><a href="<pub:contextPath/>/Search?middle_page=searchallobjects">Full text: articles, genes and terms</a></li>
</ul>
<p><a href="<pub:contextPath/>/Login">Log in</a></p>
</body></html>
