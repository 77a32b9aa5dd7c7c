<%-- A communication reference: DisplayReference includes this page with parameter id, the row of
     pub_communicationreference. An editor gets the form of update.communication
     (pub.servlets.update.Communication), which comes back here. --%>
<%@ page import="java.util.*,pub.beans.*,pub.db.PubConnection,pub.db.UrlLinkingTable,pub.utils.StringUtils" %>
<%@ taglib uri="/pub.tld" prefix="pub" %>
<%@ include file="/WEB-INF/jspf/escape.jspf" %>
<%
    PubConnection conn = (PubConnection)request.getAttribute("writableConnection");
    String id = request.getParameter("id");
    CommunicationBean c = BeanFactory.getCommunicationBean(conn, id);
    UserBean user = (UserBean)session.getAttribute("userBean");
    List urls = new ArrayList();
    if (!c.isNull()) {
        UrlLinkingTable links = new UrlLinkingTable(conn);
        try {
            List ids = links.searchIds("table_name = 'pub_communicationreference' and table_id = ?", id);
            for (int i = 0; i < ids.size(); i++)
                urls.add(BeanFactory.getUrlBean(conn, links.getAttribute((String)ids.get(i), "pub_url_id")));
        } catch (java.sql.SQLException e) {
            throw new RuntimeException(e);
        }
    }
%>
<html>
<head><title>Communication <%= h(c.getName()) %></title></head>
<body>
<% if (c.isNull()) { %>
<h1>No communication <%= h(id) %></h1>
<% } else { %>
<h1>Communication: <%= h(c.getName()) %></h1>
<table>
<tr><th align="left">Author</th><td><%= h(c.getAuthor()) %></td></tr>
<tr><th align="left">Communication</th><td><%= h(c.getCommunication()) %></td></tr>
<tr><th align="left">Status</th><td><%= c.isObsolete() ? "obsolete" : "active" %></td></tr>
<tr><th align="left">URLs</th><td><% for (int i = 0; i < urls.size(); i++) { UrlBean u = (UrlBean)urls.get(i); %><a href="<%= h(u.getUrl()) %>"><%= h(u.getUrl()) %></a><br><% } %></td></tr>
<tr><th align="left">Entered</th><td><%= h(c.getDate_entered()) %> by <%= h(c.getEntered_by()) %></td></tr>
<tr><th align="left">Updated</th><td><%= h(c.getDate_updated()) %> by <%= h(c.getUpdated_by()) %></td></tr>
</table>
<% if (user != null && user.isEditor()) { %>
<h2>Update</h2>
<form method="post" action="<%= request.getContextPath() %>/Update">
<input type="hidden" name="dispatch" value="communication">
<input type="hidden" name="pub_communication_id" value="<%= h(id) %>">
<input type="hidden" name="return_url" value="<%= h(StringUtils.getSelfUrl2(request)) %>">
<table>
<tr><td>Name</td><td><input type="text" name="name" size="50" value="<%= h(c.getName()) %>"></td></tr>
<tr><td>Author</td><td><input type="text" name="author" size="50" value="<%= h(c.getAuthor()) %>"></td></tr>
<tr><td>Communication</td><td><textarea name="communication" rows="5" cols="60"><%= h(c.getCommunication()) %></textarea></td></tr>
<tr><td>Obsolete</td><td><select name="is_obsolete"><option value="n">n</option><option value="y"<%= c.isObsolete() ? " selected" : "" %>>y</option></select></td></tr>
<tr><td>Add URL</td><td><input type="text" name="url" size="50"> (one that is already in the database)</td></tr>
</table>
<input type="submit" value="Save">
</form>
<% } %>
<% } %>
</body>
</html>
