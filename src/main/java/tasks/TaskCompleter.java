/*
 * Turns a completed Task into the result its caller wants, or throws its failure.
 */
package tasks;

public interface TaskCompleter {
    Object getResult(Task task) throws Exception;
}
