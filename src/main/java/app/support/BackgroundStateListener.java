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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class BackgroundStateListener implements appstate.BackgroundStateChangeListener {
    public static final AtomicReference<BackgroundStateListener> instance = new AtomicReference<>();

    @Override
    public final void onBackgroundStateChanged(boolean backgrounded) {
        var appsSnapshot = new ArrayList<AppInstance>();
        synchronized (AppInstance.LOCK) {
            appsSnapshot.addAll(AppInstance.INSTANCES.values());
            for (AppInstance rlogs : appsSnapshot) {
                // Inactive instances are skipped, so none of their listeners hear the change.
                if (rlogs.active.get()) {
                    Log.d("FirebaseApp", "Notifying background state change listeners.");

                    var dispatcher = (CopyOnWriteArrayList<RoundedOutline>) rlogs.backgroundListeners;
                    Iterator it = dispatcher.iterator();
                    while (it.hasNext()) {
                        var listener = ((RoundedOutline) it.next()).app;

                        // A record is made only when coming to the foreground; the background
                        // branch only null-checks the listener's app.
                        if (!backgrounded) {
                            ((records.StateRecorder) listener.heartbeat.get()).record();
                        } else {
                            listener.getClass();
                        }
                    }
                }
            }
        }
    }
}
