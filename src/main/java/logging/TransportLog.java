/*
 * Logging of the event transport under "TRuntime."-prefixed tags; debug lines are formatted only
 * when that tag is enabled for debug.
 */
package logging;

import android.util.Log;

public final class TransportLog {
    private TransportLog() {
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e("TRuntime.".concat(tag), message, e);
    }

    public static void debug(String tag, String format, Object arg) {
        String fullTag = "TRuntime.".concat(tag);
        if (Log.isLoggable(fullTag, Log.DEBUG)) {
            Log.d(fullTag, String.format(format, arg));
        }
    }
}
