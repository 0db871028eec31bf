/*
 * A query run inside an event store transaction. Mode 12 returns the transport targets that have
 * events waiting (backend name and priority).
 */
package app.network;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.function.Function;

import backends.TransportTarget;
import eventstore.EventStore;

public final class StoreQuery implements Function<SQLiteDatabase, Object> {
    public final int mode;

    public StoreQuery(int mode) {
        this.mode = mode;
    }

    @Override
    public Object apply(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT distinct t.backend_name, t.priority FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        return EventStore.tryWithCursor(cursor, c -> {
            ArrayList<TransportTarget> targets = new ArrayList<>();
            while (c.moveToNext()) {
                targets.add(new TransportTarget(c.getString(0), c.getInt(1)));
            }
            return targets;
        });
    }
}
