/*
 * Supplies a per-thread value whose kind is fixed by mode. Each thread that calls get for the
 * first time receives its own Random for mode 0, or its own GMT date formatter for any other mode.
 */
package app.random;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

import app.http.TimeZones;

/**
 * Per-thread {@link Random} (mode {@code 0}) or HTTP date format (any other mode).
 */
public final class ThreadLocalValue extends ThreadLocal <Object> {
    @Override
    public final Object initialValue() {
        // initialValue runs lazily once per thread, and mode is a final field assigned in the
        // constructor, so it is already set by the first get.
        switch (mode) {
            case 0: {
                return new Random();
            }
            default: {
                // SimpleDateFormat is not thread-safe, so each thread gets its own instance.
                // Locale.US keeps day and month names in English whatever the device locale is.
                final DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                // Non-lenient parsing rejects out-of-range fields, such as day 32, instead of
                // rolling them over.
                format.setLenient(false);
                format.setTimeZone(TimeZones.GMT);
                return format;
            }
        }
    }

    public final int mode;

    public ThreadLocalValue(int mode) {
        super();
        this.mode = mode;
    }
}
