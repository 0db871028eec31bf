/*
 * Runs once a login has finished (AuthHelper.completeLogin). Logging out deletes the device's
 * push token, so a login turns push registration back on: where Firebase is available, automatic
 * init is enabled again and a fresh token is fetched for this device. Without Firebase there is
 * nothing to do.
 */
package hooks;

import com.google.firebase.messaging.FirebaseMessaging;

import push.PushSupport;
import ru.brarodex.app.BrarodexApp;

public final class LoginHooks {
    private LoginHooks() {
    }

    public static void onLogin(BrarodexApp app) {
        if (PushSupport.isEnabled(app)) {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        }
    }
}
