/*
 * Releases the wake lock that a broadcast receiver took while handing the intent to a service,
 * once the work for that intent is done (DispatchAdapter.onComplete mode 1).
 */
package app.network;

import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public final class WakefulIntentHelper {
    private WakefulIntentHelper() {
    }

    public static void release(Intent intent) {
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
