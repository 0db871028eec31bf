/*
 * The SQLite store of events waiting for upload (tables events, transport_contexts,
 * log_event_dropped and global_log_event_state). Work runs in transactions; dropped events are
 * counted per log source and reason. The clock stamps events and the config says how old an event
 * may grow before clean-up drops it.
 */
package eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.function.Function;

import clientmetrics.DropReason;
import sqlite.OpenHelper;

public final class EventStore {
    public final OpenHelper helper;
    public final Clock clock;
    public final Config config;

    public EventStore(OpenHelper helper, Clock clock, Config config) {
        this.helper = helper;
        this.clock = clock;
        this.config = config;
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /** Hands the cursor to fn and closes it afterwards. */
    public static <T> T tryWithCursor(Cursor cursor, Function<Cursor, T> fn) {
        try {
            return fn.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** Runs fn in one transaction, committed only when fn returns. */
    public <T> T inTransaction(Function<SQLiteDatabase, T> fn) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            T result = fn.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** Adds count to the events dropped from logSource for reason. */
    public void recordLogEventDropped(long count, DropReason reason, String logSource) {
        inTransaction(db -> {
            String[] key = {logSource, String.valueOf(reason.number)};
            boolean known = tryWithCursor(db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", key), c -> c.getCount() > 0);
            if (known) {
                db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?", new Object[]{count, logSource, reason.number});
            } else {
                db.execSQL("INSERT INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, ?)", new Object[]{logSource, reason.number, count});
            }
            return null;
        });
    }

    public interface Clock {
        long getTime();
    }

    public static final class Config {
        /** Milliseconds after which a stored event is dropped. */
        public final long eventCleanUpAge;

        public Config(long eventCleanUpAge) {
            this.eventCleanUpAge = eventCleanUpAge;
        }
    }
}
