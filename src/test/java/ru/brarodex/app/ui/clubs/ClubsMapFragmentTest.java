/*
 * Checks the clubs map: opened from a filtered list, pins and the club card, the my-location
 * button, and grouping of nearby clubs by zoom. The @Before hook stops tile downloads, and every
 * map opened here also has its data connection turned off. tapMap draws the map before computing
 * where to tap, then sends a real down/up pair. The fragment's markers, clubs, clubCard and
 * tagView are read directly after each step.
 */
package ru.brarodex.app.ui.clubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.brarodex.app.ui.clubs.ClubScreens.shown;
import static ru.brarodex.app.ui.clubs.ClubScreens.tap;
import static ru.brarodex.app.ui.clubs.ClubScreens.text;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.RuntimeEnvironment;

import ru.brarodex.app.AppTestCase;
import ru.brarodex.app.MainActivity;
import ru.brarodex.app.R;

/** Job C3: the clubs map. */
public class ClubsMapFragmentTest extends AppTestCase {
    /**
     * Runs before each test, so no map opened here tries to download tiles.
     */
    @Before
    public void offline() {
        ClubScreens.noTiles();
    }

    /** A finger tap on the map, as drawn, at the point and dy dp below it. */
    static void tapMap(MapView map, GeoPoint at, int dy) throws InterruptedException {
        // Drawing once into an off-screen bitmap lays the map out at its current zoom and centre,
        // so toPixels below returns where the point is actually drawn.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        Point p = map.getProjection().toPixels(at, null);
        // Converts dp to pixels. The int keeps the truncated product, so -20 dp at density 1.5
        // becomes -30 px.
        dy *= map.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same spot, 50 ms apart, make a short tap rather than a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y + dy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y + dy, 0));
        // Moves the main looper half a second on, so tap handling posted with a delay runs before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
    }

    @Test
    public void theListsMapShowsItsClubsAsPinsWithACardThatOpensTheClub() throws Exception {
        MainActivity activity = launch(null, "moskva").get();
        activity.bottomBar.centerButton.performClick();
        settle();
        ClubsFragment list = shown(activity);
        // The shower chip narrows the list to three clubs first, so the map shows those three and
        // its tag says they come from the list's conditions.
        tap(text(list.rootView, "Душ"));
        settle();
        tap(text(list.rootView, "Карта"));
        settle();
        ClubsMapFragment map = shown(activity);
        map.mapView.setUseDataConnection(false);
        assertEquals("3 клуба · по условиям", map.tagView.getText().toString());
        assertEquals(3, map.markers.size());

        // A pin opens the club's card; the card opens the club page.
        GeoPoint sokol = new GeoPoint(55.8051, 37.5153);
        // The tap lands 20 dp above the club's coordinates.
        tapMap(map.mapView, sokol, -20);
        assertEquals(View.VISIBLE, map.clubCard.getVisibility());
        assertEquals("Клуб «Топ-Спин» на Соколе", ((TextView) map.clubCard.findViewById(R.id.clubName)).getText().toString());
        // A tap on empty map closes it.
        tapMap(map.mapView, new GeoPoint(55.70, 37.70), 0);
        assertEquals(View.GONE, map.clubCard.getVisibility());
        tapMap(map.mapView, sokol, -20);
        // The card opens the club page, which receives the club's slug.
        map.clubCard.performClick();
        settle();
        assertEquals(R.id.clubFragment, activity.navController.getCurrentDestination().getId());
        assertEquals("top-spin-sokol", activity.navController.getCurrentBackStackEntry().getArguments().getString("slug"));
    }

    /**
     * Opens the map with no arguments, so it holds all the city's clubs, and turns off its data
     * connection.
     */
    static ClubsMapFragment openMap(MainActivity activity) throws InterruptedException {
        activity.navController.navigate(R.id.clubsMapFragment);
        settle();
        ClubsMapFragment map = shown(activity);
        map.mapView.setUseDataConnection(false);
        return map;
    }

    @Test
    public void myLocationCentresTheMapOnTheFirstFix() throws Exception {
        // Permission and an enabled network provider are set before launch and before the button
        // is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivity activity = launch(null, "moskva").get();
        ClubsMapFragment map = openMap(activity);
        assertEquals(5, map.clubs.size());
        map.requireView().findViewById(R.id.myLocationBtn).performClick();
        settle();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(55.75);
        here.setLongitude(37.62);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(here);
        // Two seconds of looper time let the simulated fix reach the map, which then centres on it
        // at zoom 14.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertEquals(55.75, map.mapView.getMapCenter().getLatitude(), 0.01);
        assertEquals(14.0, map.mapView.getZoomLevelDouble(), 0.01);
        map.requireView().findViewById(R.id.backBtn).performClick();
        settle();
        assertTrue(activity.navController.getCurrentDestination().getId() != R.id.clubsMapFragment);
    }

    @Test
    public void nearClubsShareAGroupMarkerUntilCloseZoomSpreadsThem() throws Exception {
        MainActivity activity = launch(null, "moskva").get();
        ClubsMapFragment map = openMap(activity);
        // The city's clubs are replaced by three: two on the same point and one far off, named А,
        // Б and В, with 4, 5 and 6 tables.
        map.clubs.clear();
        double[][] at = {{55.75, 37.62}, {55.75, 37.62}, {55.9, 37.3}};
        for (int i = 0; i < 3; i++) {
            map.clubs.add(ClubsListRulesTest.club("АБВ".substring(i, i + 1), 1, false, 500, 4 + i, 0, null, true));
            map.clubs.get(i).lat = at[i][0];
            map.clubs.get(i).lng = at[i][1];
        }
        // At zoom 12 the two clubs on one point share a single marker. It comes first in markers
        // and sits on their common point, beside the far club's own marker.
        map.mapView.getController().setZoom(12.0);
        map.mapView.getController().setCenter(new GeoPoint(55.75, 37.62));
        map.refreshMarkers();
        assertEquals(2, map.markers.size());
        GeoPoint group = map.markers.get(0).getPosition();
        assertEquals(55.75, group.getLatitude(), 1e-6);
        // A tap on the group zooms in on it by two steps.
        tapMap(map.mapView, group, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(14.0, map.mapView.getZoomLevelDouble(), 0.01);
        assertEquals(View.GONE, map.clubCard.getVisibility());

        // From zoom 16.5 the group's clubs stand apart on a circle around its centre.
        map.mapView.getController().setZoom(17.0);
        // At zoom 17, refreshMarkers gives one marker per club again.
        map.refreshMarkers();
        assertEquals(3, map.markers.size());
        Point centre = map.mapView.getProjection().toPixels(group, null);
        Point first = map.mapView.getProjection().toPixels(map.markers.get(0).getPosition(), null);
        Point second = map.mapView.getProjection().toPixels(map.markers.get(1).getPosition(), null);
        // The spread radius is 28 dp in pixels, e.g. 56 px at density 2. The first club sits
        // straight above the group's point and the second straight below, each within 2 px.
        float radius = 28 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals(centre.x, first.x, 2);
        assertEquals(centre.y - radius, first.y, 2);
        assertEquals(centre.y + radius, second.y, 2);
    }
}
