/*
 * Reads rows of the event store into a result. Mode 4 reads log_event_dropped rows (log source,
 * reason, count) into the map, one list of {reason, count} per log source, and returns the
 * builder's report with those lists, stamped with the store's clock time.
 */
package app.network;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import eventstore.EventStore;
import metrics.MetricsBuilder;

public final class RowMapper implements Function<Cursor, Object> {
    public final EventStore store;
    public final Map<String, List<long[]>> map;
    public final MetricsBuilder builder;
    public final int mode;

    public RowMapper(EventStore store, Map map, MetricsBuilder builder, int mode) {
        this.store = store;
        this.map = map;
        this.builder = builder;
        this.mode = mode;
    }

    @Override
    public Object apply(Cursor cursor) {
        while (cursor.moveToNext()) {
            String logSource = cursor.getString(0);
            map.computeIfAbsent(logSource, k -> new ArrayList<>()).add(new long[]{cursor.getInt(1), cursor.getLong(2)});
        }
        builder.logSourceMetrics.addAll(map.entrySet());
        builder.window = store.clock.getTime();
        return builder.build();
    }
}
