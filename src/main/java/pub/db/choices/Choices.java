package pub.db.choices;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list of choices for a form field: each label shown maps to the value stored, in the order
 * they were added.
 */
public abstract class Choices {

    private Map choices = new LinkedHashMap();

    protected void add(String label, String value) {
        // A repeated label replaces its value but keeps the label's first position.
        choices.put(label, value);
    }

    /** Label to value, in display order. */
    public Map getChoices() {
        return choices;
    }
}
