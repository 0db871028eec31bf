/*
 * Runs critical sections of the event store one at a time, one of TaskServices' services.
 */
package analytics;

public interface Analytics {
}
