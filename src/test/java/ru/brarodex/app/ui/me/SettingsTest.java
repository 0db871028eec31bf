/*
 * Robolectric tests of the settings screen and logging out. The main test signs in and walks the
 * city picker, the theme choice and the notification switch. It answers the switch's permission
 * requests through answer(), which feeds the result to the activity the way the system would. It
 * then checks the links the screen opens. The other tests check that the saved theme is applied
 * when the application starts, and that logging out needs a confirmation.
 */
package ru.brarodex.app.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatDelegate;

import app.network2.DataRepository;

import com.google.android.material.materialswitch.MaterialSwitch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import ru.brarodex.app.R;
import ru.brarodex.app.ui.common.CityPickFragment;
import session.Session;

/** Jobs L8 and L9: the settings screen and logging out. */
public class SettingsTest extends ProfileTestCase {
    private MaterialSwitch notifySwitch() {
        return root().findViewById(R.id.switch_toggle);
    }

    /** Answers the notification permission request that the switch made. */
    private void answer(int result) throws InterruptedException {
        // Checks that the last request was for POST_NOTIFICATIONS, then hands the result straight
        // to the activity.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
        // As the system's delivery does, so the next request is not turned down as a second one.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        settle();
    }

    @Test
    public void settingsChangeTheCityThemeAndNotificationsAndOpenTheBotAndDocuments() throws Exception {
        signInByEmail("kozlov.d@mail.example", null);
        tapText("Настройки");
        // Tapping the current city's row opens the city picker.
        tapText("Москва");
        assertTrue(top() instanceof CityPickFragment);
        assertTrue(root().findViewById(R.id.fab).isShown());
        tapText("Казань");
        // Picking a city returns to settings with the new slug stored in Session.
        assertTrue(top() instanceof SettingsFragment);
        assertEquals("kazan", Session.getCitySlug());
        assertTrue(text(root(), "Казань") != null);

        tapText("Светлая");
        // Theme value 1 is the light mode MODE_NIGHT_NO, and value 2 below gives MODE_NIGHT_YES.
        assertEquals(1, Session.prefs.getInt("theme", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertTrue(text(root(), "Светлая").isSelected());

        // Android 13+ asks for the permission; a refusal keeps the switch off.
        assertFalse(notifySwitch().isChecked());
        tap(notifySwitch());
        answer(PackageManager.PERMISSION_DENIED);
        // The default of true means this check passes only if false was actually written.
        assertFalse(Session.prefs.getBoolean("notify", true));
        assertFalse(notifySwitch().isChecked());
        tap(notifySwitch());
        // The permission is granted in the shadow before answering, so any later permission check
        // also sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(Session.prefs.getBoolean("notify", false));
        assertTrue(notifySwitch().isChecked());
        // Turning the switch off makes no permission request and writes false.
        tap(notifySwitch());
        assertFalse(Session.prefs.getBoolean("notify", true));

        tapText("Подключить бота");
        // The bot link carries this user's id, 3.
        assertEquals("https://t.me/site_example_bot?start=u3", started().getDataString());
        tapText("Политика конфиденциальности");
        assertEquals("https://site.example/privacy", started().getDataString());
    }

    @Test
    public void theSavedThemeIsAppliedAtStart() {
        Session.prefs.edit().putInt("theme", 2).apply();
        // Calling the application's onCreate again reapplies the saved theme.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void loggingOutAfterConfirmingLeavesAGuestAtHome() throws Exception {
        signInByEmail("alexey.smirnov@mail.example", null);
        tapText("Настройки");
        tapText("Выйти из приложения");
        // The negative button cancels and leaves the session signed in.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Session.isLoggedIn());
        tapText("Выйти из приложения");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Session.isLoggedIn());
        // The confirmed logout also clears the cached current user, goes to the home screen and
        // sets the bottom bar's account label back to the login text.
        assertNull(DataRepository.instance.getMe());
        assertEquals(R.id.matchesFragment, destination());
        assertEquals("Войти", String.valueOf(activity.bottomBar.labelViews[4].getText()));
    }
}
