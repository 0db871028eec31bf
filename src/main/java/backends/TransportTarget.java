/*
 * A place events are sent to: the backend's name and the priority its events are sent with.
 * StoreQuery mode 12 reads these from the event store, and DispatchAdapter's default store work
 * schedules an upload for each.
 */
package backends;

public final class TransportTarget {
    public final String backendName;
    public final int priority;

    public TransportTarget(String backendName, int priority) {
        this.backendName = backendName;
        this.priority = priority;
    }
}
