package pub.db.command;

/**
 * Thrown by a command's initialize() (or execute()) when a value it was given names no existing
 * row or is otherwise unusable.
 */
public class IllegalParameterValueException extends Exception {

    /**
     * Checked, unlike UninitializedCommandException, so callers of initialize and execute must
     * catch or declare it.
     */
    public IllegalParameterValueException(String message) {
        super(message);
    }
}
