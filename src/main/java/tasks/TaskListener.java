/*
 * Told when a Task completes.
 */
package tasks;

public interface TaskListener {
    void onComplete(Task task);
}
