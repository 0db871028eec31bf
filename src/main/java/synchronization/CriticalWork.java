/*
 * Work that runs as one critical section and returns its result.
 */
package synchronization;

public interface CriticalWork {
    Object execute2();
}
