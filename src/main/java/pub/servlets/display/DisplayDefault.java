/*
 * The fallback display handler, which writes a database row straight to the response as HTML. It
 * treats the type attribute as a table name and the key attribute as that table's primary-key
 * value. Column names come from JDBC metadata for the header row. The data row comes from a select
 * on the first primary-key column the metadata reports. Every cell is HTML-escaped, and the
 * standalone parameter decides whether the output is a full table or a bare row.
 */
package pub.servlets.display;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pub.db.PubConnection;
import pub.servlets.PubServlet;
import pub.servlets.RequestHandler;
import pub.servlets.RequestHandlerState;
import pub.utils.StringUtils;

public class DisplayDefault implements RequestHandler {

  /**
   * Both fields are reassigned on every request; getRowTitles and getRowContents read conn from
   * here.
   */
  private PubServlet parentServlet;
  private PubConnection conn;

  /* (non-Javadoc)
   * @see pub.servlets.RequestHandler#handleRequest(pub.servlets.RequestHandlerState)
   */
  public void handleRequest(RequestHandlerState state) throws IOException, ServletException {
    handleRequest(state.getRequest(), state.getResponse(), state.getConn(), state.getParent(), state);
  }
  
  private void handleRequest(HttpServletRequest request, 
      HttpServletResponse response, 
      PubConnection conn, 
      PubServlet parentServlet, 
      RequestHandlerState state) 
  throws IOException, ServletException {
    this.parentServlet = parentServlet;
    this.conn = conn;
    
    // Display sets these attributes from type and key, acc or dispatch.
    String table_name = (String) request.getAttribute("type");
    String key = (String) request.getAttribute("key");
    String standalone = request.getParameter("standalone");

    PrintWriter out = response.getWriter();
    
    // Any standalone value other than 1 writes only the data row. A missing value or 1 writes a
    // table with a header row and a data row. For example, standalone=0 gives one tr, while no
    // parameter gives table, two tr and the closing tag.
    if(standalone != null && !standalone.equals("1")){
      out.println(makeRow(getRowContents(table_name,key)));
    } else {
      out.println("<table>");
      out.println(makeRow(getRowTitles(table_name)));
      out.println(makeRow(getRowContents(table_name,key)));
      out.println("</table>");
    }
  }

  /**
   * Column names come from the connection's catalog in any schema; getString(4) is the COLUMN_NAME
   * column of the metadata result. An unknown table gives an empty list, and so an empty header
   * row.
   */
  private List getRowTitles(String table_name) 
  throws ServletException {
    List titles = new ArrayList();
    try {
      ResultSet rs = conn.getMetaData().getColumns(conn.getCatalog(),null,table_name,null);
      try {
        while(rs.next()) {
          titles.add(rs.getString(4));
        }
        return titles;
      } finally {
        // Runs even on the normal return, so the metadata result set is closed either way.
        rs.close();
      }
    } catch (SQLException e) {
      e.printStackTrace();
      // The stack trace is printed, then the SQLException is rethrown as a ServletException for
      // the servlet container.
      throw new ServletException(e);
    }
  }

  private List getRowContents(String table_name,String key) 
  throws ServletException { 
    List values = new ArrayList();
    try {
      String primary_key = getPrimaryKey(conn,table_name);
      // only tables known to the database metadata are queried
      if (primary_key == null) {
        return values;
      }
      // The table and key-column names are built into the SQL text, while the key value itself is
      // bound as a parameter.
      PreparedStatement stmt = conn.prepareStatement("select * from " + table_name + " where " 
                                                     + primary_key + "=?");
      try {
        stmt.setString(1, key);
        ResultSet rs = stmt.executeQuery();
        // Only the first matching row is read, and a miss returns an empty list. JDBC column
        // indexes start at 1, hence i+1.
        if(rs.next()) {
          for(int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
            values.add(rs.getString(i+1));
          }
        }
        return values;
      } finally {
        // Closing the statement also closes its result set under JDBC rules.
        stmt.close();
      }
    } catch (SQLException e) {
      e.printStackTrace();
      throw new ServletException(e);
    }
  }

  private String makeRow(List l) {
    List columns = new ArrayList();
    for (int i = 0; i < l.size(); i++) {
      // A SQL NULL comes back from getString as null, and String.valueOf turns it into the text
      // null before escaping.
      columns.add("<td>" + escapeHtml(String.valueOf(l.get(i))) + "</td>");
    }
    // Cells are joined with newlines inside a single tr.
    return "<tr>" + StringUtils.join("\n",columns) + "</tr>";
  }

  /**
   * Replaces the five HTML-special characters with entities. For example, a<b & 'c' becomes a&lt;b
   * &amp; &#39;c&#39;.
   */
  private static String escapeHtml(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Returns the name of the first primary-key column reported, or null when the table has no
   * primary key or is not known to the metadata.
   */
  private String getPrimaryKey(PubConnection conn, String table_name) throws SQLException {
    ResultSet rs = conn.getMetaData().getPrimaryKeys(conn.getCatalog(),null,table_name);
    try {
      if(rs.next()) {
        return rs.getString(4);
      } else {
        return null;
      }
    } finally {
      rs.close();
    }
  }

}
