package pub.servlets.search;

import pub.utils.StringUtils;

/**
 * One numbered search row of a request: its type (the field, t<n>), method (m<n>: exactly,
 * contains, starts, ends) and query (q<n>).
 */
public class TMQObject {
    private String type;
    private String method;
    private String query;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }

    public String getQuery() { return query; }
    public void setQuery(String query) { this.query = query; }

    /** A row with a type and a query; without a method it matches exactly. */
    public boolean isValid() {
        // A null or empty type or query makes the row invalid. The method is not checked here, so
        // a null method still passes.
        return StringUtils.isNotEmpty(type) && StringUtils.isNotEmpty(query);
    }
}
