/*
 * A Task's failure rethrown unchecked; the cause is the task's exception.
 */
package tasks;

public final class TaskException extends RuntimeException {
    public TaskException(Exception cause) {
        super(cause);
    }
}
