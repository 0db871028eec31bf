/*
 * At start, schedules an upload for every transport target that has events waiting in the store
 * (DispatchAdapter.execute2 default mode).
 */
package scheduling;

import backends.TransportTarget;
import eventstore.EventStore;

public final class StartupScheduler {
    public final EventStore store;
    public final WorkScheduler scheduler;

    public StartupScheduler(EventStore store, WorkScheduler scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }

    public interface WorkScheduler {
        void schedule(TransportTarget target, int attempt, boolean force);
    }
}
