/*
 * Handles the settings' "Уведомления на телефон" switch. Turning it on when the system does not
 * allow notifications (Android 13 and later) asks for POST_NOTIFICATIONS; the answer is stored by
 * the settings' permission callback. Otherwise the new state is saved as the "notify" preference,
 * which the background poll reads.
 */
package app.network;

import android.Manifest;
import android.os.Build;

import java.util.function.Consumer;

import ru.brarodex.app.ui.me.SettingsFragment;
import session.Session;

public final class NotificationToggleHandler implements Consumer<Boolean> {
    public final SettingsFragment fragment;
    public final boolean systemAllowed;

    public NotificationToggleHandler(SettingsFragment fragment, boolean systemAllowed) {
        this.fragment = fragment;
        this.systemAllowed = systemAllowed;
    }

    @Override
    public void accept(Boolean checked) {
        if (checked && !systemAllowed && Build.VERSION.SDK_INT >= 33) {
            fragment.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            return;
        }
        Session.prefs.edit().putBoolean("notify", checked).apply();
    }
}
