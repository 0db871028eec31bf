/*
 * The outcome of an asynchronous piece of work, guarded by lock: whether it is complete or was
 * canceled, and its result or the exception it failed with.
 */
package tasks;

public final class Task {
    public final Object lock = new Object();
    public boolean complete;
    public boolean canceled;
    public Exception exception;
    public Object result;
}
