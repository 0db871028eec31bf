/*
 * Schedules the upload of stored events to a backend, one of TaskServices' services.
 */
package cache;

public interface CacheStore {
}
