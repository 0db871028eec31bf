/*
 * Tells whether Firebase Cloud Messaging can be used in this process: only when a FirebaseApp has
 * been initialised (the app ships no Firebase config, so without one FirebaseMessaging is not
 * available and nothing may call it).
 */
package push;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public final class PushSupport {
    private PushSupport() {
    }

    public static boolean isEnabled(Context context) {
        return !FirebaseApp.getApps(context).isEmpty();
    }
}
