/*
 * One-shot receiver that initializes the components of every registered AppInstance when its
 * broadcast arrives, then unregisters itself. Work runs under AppInstance.LOCK so the instance map
 * is not changed mid-loop.
 */
package app.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

public final class FirebaseAppReceiver extends BroadcastReceiver {
    public static final AtomicReference<FirebaseAppReceiver> instance = new AtomicReference<>();
    public final Context context;

    public FirebaseAppReceiver(Context context) {
        this.context = context;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        synchronized (AppInstance.LOCK) {
            for (AppInstance app : AppInstance.INSTANCES.values()) {
                app.initializeComponents();
            }
        }
        // Uses the constructor's context, which must be the one it was registered on, or
        // unregisterReceiver throws IllegalArgumentException.
        context.unregisterReceiver(FirebaseAppReceiver.this);
    }
}
