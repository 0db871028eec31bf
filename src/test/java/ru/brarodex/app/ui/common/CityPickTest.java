/*
 * Covers the first-run city picker shown when no city is stored: its default list, search that
 * waits for a pause in typing, the nearest-city button and choosing from the list. ProfileTestCase
 * supplies activity, root(), type(), tap() and destination(). The outcome is checked in Session:
 * the stored city slug and the onboarded flag. The location cases depend on permission state and a
 * stored last known location, set up in that order.
 */
package ru.brarodex.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import ru.brarodex.app.R;
import ru.brarodex.app.ui.me.ProfileTestCase;
import session.Session;

/** Job L10: picking the city on the first run, by search, by location or from the list. */
public class CityPickTest extends ProfileTestCase {
    private String error() {
        return String.valueOf(((TextView) root().findViewById(R.id.city_error)).getText());
    }

    /**
     * Stores a last known network location and enables that provider. The nearest-city button is
     * then answered from it, with no live fix simulated.
     */
    private void locate(double lat, double lng) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    @Test
    public void theFirstRunSearchesAfterAPauseInTypingAndMovesOnToHome() throws Exception {
        // No city is given, so the app opens on the picker.
        activity = launch(null, null).get();
        assertEquals("Отскок", String.valueOf(((TextView) root().findViewById(R.id.title)).getText()));
        assertFalse(root().findViewById(R.id.fab).isShown());
        ViewGroup list = root().findViewById(R.id.city_default_list);
        // The default list has five rows, and the second row shows its players and clubs.
        assertEquals(5, list.getChildCount());
        assertEquals("2 игрока · 3 клуба", String.valueOf(((TextView) list.getChildAt(1).findViewById(R.id.city_desc)).getText()));
        ViewGroup places = root().findViewById(R.id.places_list);
        // "Ка" is replaced by "Зел" 200 ms later. After another 200 ms nothing has been searched,
        // because each keystroke restarts the wait. 100 ms more, 300 ms after the last keystroke,
        // gives one result.
        type(R.id.search_input, "Ка");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        type(R.id.search_input, "Зел");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        settle();
        assertEquals(0, places.getChildCount());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        settle();
        assertEquals(1, places.getChildCount());
        assertEquals("в каталоге «Москва» · 1 клуб", String.valueOf(((TextView) places.getChildAt(0).findViewById(R.id.city_desc)).getText()));
        // Search results replace the default list while they are shown.
        assertFalse(list.isShown());
        // A one-letter query brings the list back and clears the results at once, without waiting.
        type(R.id.search_input, "Н");
        assertTrue(list.isShown());
        assertEquals(0, places.getChildCount());
        // Choosing the third row stores kazan and the onboarded flag, then lands on home with no
        // back entry, so back cannot return to the picker.
        tap(list.getChildAt(2));
        assertEquals("kazan", Session.getCitySlug());
        assertTrue(Session.prefs.getBoolean("onboarded", false));
        assertEquals(R.id.matchesFragment, destination());
        assertNull(activity.navController.getPreviousBackStackEntry());
    }

    @Test
    public void aTownFoundBySearchOpensItsClubs() throws Exception {
        activity = launch(null, null).get();
        // A town result keeps its parent city: the slug becomes moskva and the destination gets
        // district 5. 300 ms covers the typing pause.
        type(R.id.search_input, "Зеленоград");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        settle();
        tap(((ViewGroup) root().findViewById(R.id.places_list)).getChildAt(0));
        assertEquals("moskva", Session.getCitySlug());
        assertEquals(R.id.myChallengesFragment, destination());
        assertEquals(5, activity.navController.getCurrentBackStackEntry().getArguments().getInt("district"));
    }

    @Test
    public void theNearestCityIsTheClosestWithin80Km() throws Exception {
        activity = launch(null, null).get();
        View nearest = root().findViewById(R.id.nearest_btn);
        tap(nearest);
        // The first tap asks for permission. The denial is fed back through
        // onRequestPermissionsResult and shows the hint to use the list.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals("Без доступа к геолокации выберите город из списка.", error());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With permission granted but no location known yet, the error says the phone does not
        // know where the user is.
        tap(nearest);
        assertTrue(error().startsWith("Телефон пока не знает, где вы."));
        // A fix about 160 km away is beyond the 80 km limit, so an error shows and no city is
        // stored.
        locate(56.86, 35.90); // Tver: about 160 km from Moscow
        tap(nearest);
        assertEquals("Рядом нет города с клубами. Найдите свой город в поиске выше.", error());
        assertNull(Session.getCitySlug());
        // About 50 km from St Petersburg is within the limit, so that city is chosen and home
        // opens.
        locate(60.40, 30.30); // about 50 km north of St Petersburg
        tap(nearest);
        assertEquals("sankt-peterburg", Session.getCitySlug());
        assertEquals(R.id.matchesFragment, destination());
    }
}
