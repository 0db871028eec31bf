/*
 * Schedules events for sending through the services it holds (TaskServices).
 */
package app.core;

public interface TaskPort {
}
