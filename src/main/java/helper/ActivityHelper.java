/*
 * One-time setup of the main activity. On Android 13 and later a signed-in user whose phone
 * notifications are on in the app (pref notify, default true) but not allowed by the system is
 * asked for POST_NOTIFICATIONS, so the background poll and push notifications can show.
 */
package helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import session.Session;

public final class ActivityHelper {
    private ActivityHelper() {
    }

    public static void setup(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Session.isLoggedIn() && Session.prefs.getBoolean("notify", true)
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.POST_NOTIFICATIONS}, 1);
        }
    }
}
