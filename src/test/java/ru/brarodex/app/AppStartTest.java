/*
 * Checks what the application sets up when it is created, and where MainActivity lands on launch.
 * The setup covers prefs, the API client and repository singletons, the "inbox" notification
 * channel, a unique periodic "poll" job and the map tile cache directory. A bootstrap fetched on
 * one launch is stored in prefs and read back when onCreate runs again. Launching without a saved
 * city goes to the city picker with the bottom bar hidden, and launching with one goes to the
 * matches screen with the bar shown.
 */
package ru.brarodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.view.View;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.network2.ApiClient;
import app.network2.DataRepository;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ru.brarodex.app.data.model.Bootstrap;
import session.Session;

/** Jobs S1 (app start) and S2 (first run). */
public class AppStartTest extends AppTestCase {
    @Test
    public void startSetsUpPrefsClientsChannelPollAndTileCache() throws Exception {
        BrarodexApp app = (BrarodexApp) RuntimeEnvironment.getApplication();
        assertNotNull(Session.prefs);
        assertNotNull(ApiClient.instance);
        assertNotNull(DataRepository.instance);
        // The "inbox" channel is created with high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                app.getSystemService(NotificationManager.class).getNotificationChannel("inbox").getImportance());
        // The poll work is registered once as unique work, so exactly one entry exists and it is
        // waiting to run.
        List<WorkInfo> poll = WorkManager.getInstance(app).getWorkInfosForUniqueWork("poll").get();
        assertEquals(1, poll.size());
        assertEquals(WorkInfo.State.ENQUEUED, poll.get(0).getState());
        // Map tiles are cached under the app's cache directory, in osmdroid/tiles.
        assertEquals(new File(app.getCacheDir(), "osmdroid/tiles"),
                org.osmdroid.config.Configuration.getInstance().getOsmdroidTileCache());
    }

    @Test
    public void theBootstrapFetchedOnOneStartIsReadBackOnTheNext() throws Exception {
        launch(null, null);
        assertTrue(Session.prefs.contains("json_bootstrap"));
        // The in-memory bootstrap is cleared, so the value read after onCreate can only come from
        // the copy stored in prefs.
        DataRepository.instance.bootstrapData.setValue(null);
        RuntimeEnvironment.getApplication().onCreate();
        Bootstrap cached = DataRepository.instance.getBootstrap();
        assertEquals("Москва", cached.city("moskva").label);
    }

    @Test
    public void firstRunWithoutACityOpensTheCityScreenWithoutTheBar() throws Exception {
        MainActivity activity = launch(null, null).get();
        assertEquals(R.id.cityPickFragment, activity.navController.getCurrentDestination().getId());
        // The city screen is opened with "first" set to true, which marks the first-run case.
        assertTrue(activity.navController.getCurrentBackStackEntry().getArguments().getBoolean("first"));
        assertFalse(activity.bottomBar.getVisibility() == View.VISIBLE);
    }

    @Test
    public void withASavedCityTheHomeScreenOpensWithTheBottomBar() throws Exception {
        MainActivity activity = launch(null, "moskva").get();
        assertEquals(R.id.matchesFragment, activity.navController.getCurrentDestination().getId());
        assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
    }
}
