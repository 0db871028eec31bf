/*
 * A request to start or stop the work with the given id, handed to a SyncRequestHandler's
 * dispatcher.
 */
package work;

public final class SyncRequest {
    public final String workId;

    public SyncRequest(String workId) {
        this.workId = workId;
    }
}
