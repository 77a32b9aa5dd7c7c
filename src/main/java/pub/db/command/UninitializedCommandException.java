package pub.db.command;

/**
 * Thrown by a command's execute() when initialize() was not called first, or when a setting the
 * command needs is missing.
 */
public class UninitializedCommandException extends RuntimeException {

    /**
     * No message; used when initialize() was skipped.
     */
    public UninitializedCommandException() {
    }

    public UninitializedCommandException(String message) {
        super(message);
    }
}
