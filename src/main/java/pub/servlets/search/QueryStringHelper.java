/*
 * Collects SQL condition fragments and paging settings and renders them as a condition clause.
 * Conditions are joined with "and", followed by an optional order and a limit.
 */
package pub.servlets.search;

import java.util.ArrayList;

import pub.utils.StringUtils;

/**
 * Builds the constraint, ordering and limit part of a search query.
 */
public class QueryStringHelper {

  ArrayList constraints;

  int current_row;

  int limit = 0;

  String order;

  public QueryStringHelper() {
    constraints = new ArrayList();
    current_row = 0;
    order = null;
  }

  public void addConstraint(String constraint) {
    constraints.add(constraint);
  }

  public void setCurrentRow(int current_row) {
    this.current_row = current_row;
  }

  public int getCurrentRow() {
    return current_row;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public int getLimit() {
    return limit;
  }

  public void setOrder(String order) {
    this.order = order;
  }

  public String getOrder() {
    return order;
  }

  public String getQueryString() {
    StringBuffer buffer = new StringBuffer();
    // With no constraints, "1 = 1" keeps the clause well formed and matches every row.
    if (constraints.size() == 0)
      buffer.append("1 = 1");
    else
      buffer.append(StringUtils.join(" and ", constraints));
    if (order != null) {
      buffer.append(" order by ");
      buffer.append(order);
    }
    buffer.append(" limit ");
    // current_row is 1-based, while the limit offset is 0-based: current row 11 with limit 10
    // gives "limit 10, 10". It must be set to at least 1 before rendering, since the default 0
    // would give an offset of -1.
    buffer.append(current_row - 1);
    buffer.append(", ");
    buffer.append(limit);
    return buffer.toString();
  }

  public String getMaxResultsString() {
    StringBuffer buffer = new StringBuffer();
    if (constraints.size() == 0)
      buffer.append("1 = 1");
    else
      buffer.append(StringUtils.join(" and ", constraints));
    // Unlike getQueryString, this leaves out order and paging and keeps only a single-row limit.
    buffer.append(" limit 1");
    return buffer.toString();
  }
}
