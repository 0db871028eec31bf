package app.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.brarodex.app.AppTestCase;
import ru.brarodex.app.MainActivity;
import ru.brarodex.app.data.model.Catalog;
import session.Session;

/** Job S5: /me reloads on resume at most every 20 s; bootstrap and catalog are cached for the next start. */
public class RefreshTest extends AppTestCase {
    @Test
    public void bootstrapAndCatalogAreReadBackAtTheNextStart() throws Exception {
        // An earlier run: MainActivity loads the bootstrap, then the city screen sets the city.
        DataRepository.instance.loadBootstrap(null);
        settle();
        DataRepository.instance.setCity("moskva", null);
        settle();
        assertTrue(Session.prefs.contains("json_bootstrap"));
        assertTrue(Session.prefs.contains("json_catalog_moskva_tt"));

        // The next start has both before any reply arrives.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("Москва", DataRepository.instance.getCityLabel());
        assertEquals("tt", Session.getSport());
        assertEquals("moskva", ((Catalog) DataRepository.instance.catalogData.getValue()).city.slug);
    }

    @Test
    public void resumeReloadsMeAtMostEveryTwentySeconds() throws Exception {
        Session.prefs.edit().putString("token", stub.issueToken(1)).commit();
        ActivityController<MainActivity> controller = launch(null, "moskva");
        MainActivity activity = controller.get();
        assertEquals("4", activity.bottomBar.badgeView.getText().toString());

        // A new challenge for user 1 on the server.
        JsonObject challenge = new JsonObject();
        challenge.addProperty("id", 99);
        challenge.addProperty("fromUserId", 3);
        challenge.addProperty("toUserId", 1);
        challenge.addProperty("status", "pending");
        challenge.addProperty("day", java.time.LocalDate.now().plusDays(3).toString());
        stub.table("challenges").add(challenge);
        controller.pause().resume();
        settle();
        assertEquals("4", activity.bottomBar.badgeView.getText().toString());

        DataRepository.instance.lastMeFetchTime -= 20_000;
        controller.pause().resume();
        settle();
        assertEquals("5", activity.bottomBar.badgeView.getText().toString());
    }
}
