package pub.servlets;

import java.util.ArrayList;
import java.util.List;

/**
 * The errors found in a submitted form, in the order found: each names a field and says what is
 * wrong with it. Both are HTML, as /jsp/form_error.jsp shows them (request attribute
 * "pub.servlets.errors").
 */
public class FormErrors
{
    /**
     * fields and messages are parallel lists: index i of one belongs with index i of the other.
     */
    private List fields = new ArrayList();
    private List messages = new ArrayList();

    public void add(String field, String message)
    {
        fields.add(field);
        messages.add(message);
    }

    public int size() { return fields.size(); }

    public String getField(int i) { return (String)fields.get(i); }

    public String getMessage(int i) { return (String)messages.get(i); }
}
