/*
 * Forwards app-wide foreground and background changes to every active AppInstance's listeners. A
 * snapshot of the instances is taken and walked under AppInstance.LOCK. When the app returns to
 * the foreground each listener's app records its heartbeat; going to the background triggers no
 * recording.
 */
package app.support;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class BackgroundStateListener implements appstate.BackgroundStateChangeListener {
    public static final AtomicReference<BackgroundStateListener> instance = new AtomicReference<>();

    @Override
    public final void onBackgroundStateChanged(boolean backgrounded) {
        var appsSnapshot = new ArrayList<AppInstance>();
        synchronized (AppInstance.LOCK) {
            appsSnapshot.addAll(AppInstance.INSTANCES.values());
            for (AppInstance app : appsSnapshot) {
                // Inactive instances are skipped, so none of their listeners hear the change.
                if (app.active.get()) {
                    Log.d("FirebaseApp", "Notifying background state change listeners.");

                    var listeners = app.backgroundListeners;
                    Iterator iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        var listenerApp = ((AppBackgroundListener) iterator.next()).app;

                        // A record is made only when coming to the foreground; the background
                        // branch only null-checks the listener's app.
                        if (!backgrounded) {
                            listenerApp.heartbeat.get().record();
                        } else {
                            listenerApp.getClass();
                        }
                    }
                }
            }
        }
    }
}
