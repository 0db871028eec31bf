/*
 * The store of events waiting for upload, one of TaskServices' services.
 */
package settings;

public interface Settings {
}
