/*
 * Signals a read-only constraint violation and names the JSP page that presents it.
 */
package pub.db;

public class ReadOnlyConstraintException extends pub.db.DatabaseConstraintException {

    public ReadOnlyConstraintException(String badSql) {
	super(badSql);
    }

    public String getPresentationJsp(){ 
	return "/jsp/error/ReadOnlyConstraintException.jsp";
    }
}
