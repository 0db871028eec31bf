/*
 * Uploads the dropped-event metrics kept in its store; after an upload the store's counters are
 * cleared (DispatchAdapter.execute2 mode 9).
 */
package scheduling;

import eventstore.EventStore;

public final class MetricsUploader {
    public final EventStore metricsStore;

    public MetricsUploader(EventStore metricsStore) {
        this.metricsStore = metricsStore;
    }
}
