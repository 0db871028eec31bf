/*
 * Robolectric tests of the account tab, seen by a guest and by a signed-in user. The signed-in
 * test adds a second player profile for user 1 in another city to the stub's players table. It
 * removes that row in finally, so later tests find the table as it was. Navigation is checked by
 * tapping visible texts and pressing back between steps.
 */
package ru.brarodex.app.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import ru.brarodex.app.R;
import ru.brarodex.app.ui.inbox.InboxFragment;
import session.Session;

/** Job L6: the account screen, for a guest and signed in. */
public class MeTest extends ProfileTestCase {
    @Test
    public void aGuestSeesThePitchWithLoginAndTheAboutPage() throws Exception {
        openAccount();
        // The guest pitch lists three benefit rows.
        assertEquals(3, ((ViewGroup) root().findViewById(R.id.benefits)).getChildCount());
        tap(R.id.btn_hydra);
        // The about button starts a view intent, and started() returns the next activity the app
        // launched.
        assertEquals("https://app.example/about", started().getDataString());
        tapText("Настройки");
        assertTrue(top() instanceof SettingsFragment);
    }

    @Test
    public void signedInTheCardTabsAndMenuLeadOnAndAnotherCitysProfileSwitchesTheCity() throws Exception {
        // The extra profile's rating 350, self-rated source and hidden flag are what the card must
        // show after the city switch below.
        JsonObject kazan = new JsonObject();
        kazan.addProperty("id", 90);
        kazan.addProperty("userId", 1);
        kazan.addProperty("city", "kazan");
        kazan.addProperty("sport", "tt");
        kazan.addProperty("rating", 350);
        kazan.addProperty("ratingSource", "self");
        kazan.add("clubs", new JsonArray());
        kazan.add("districts", new JsonArray());
        kazan.addProperty("visible", false);
        stub.table("players").add(kazan);
        // The row is removed even when an assertion fails.
        try {
            signInByEmail("alexey.smirnov@mail.example", null);
            assertNotNull(text(root(), "Мой профиль"));
            assertEquals("Алексей Смирнов", text(R.id.profile_name));
            // Before the switch, the card shows the Moscow profile's 520 points.
            assertEquals("520", text(R.id.points));
            assertEquals("Продвинутый · Рейтинг RTTF", text(R.id.level_meta));
            assertEquals("подтверждён ✓", text(R.id.verification_text));
            // Games: 3 challenges waiting + 2 played to confirm; Messages: 1 unread conversation.
            assertEquals("Игры, новых: 5", ((ViewGroup) text(root(), "Игры").getParent()).getContentDescription());
            assertEquals("Сообщения, новых: 1", ((ViewGroup) text(root(), "Сообщения").getParent()).getContentDescription());
            // The counts live in the content description of the row that holds each label.
            tapText("Сообщения");
            assertTrue(top() instanceof InboxFragment);
            // Messages opens the inbox with tab argument 1, which is the messages tab.
            assertEquals(1, top().requireArguments().getInt("tab"));
            // Back plus settle returns to the account screen before the next tap looks for text
            // there.
            activity.getOnBackPressedDispatcher().onBackPressed();
            settle();
            tapText("Мои турниры");
            assertEquals(R.id.rankingFragment, destination());
            activity.getOnBackPressedDispatcher().onBackPressed();
            settle();
            tapText("Пригласить друга");
            // Sharing goes through a chooser, so the real share intent sits in EXTRA_INTENT, and
            // its text ends with user 1's invite link.
            assertTrue(started().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT)
                    .endsWith("https://site.example/i/1"));
            // Tapping the other city's row sets the session's city slug and reloads the card with
            // that city's profile.
            tapText("Казань");
            assertEquals("kazan", Session.getCitySlug());
            assertEquals("350", text(R.id.points));
            assertEquals("Любитель · самооценка", text(R.id.level_meta));
            assertEquals("Анкета скрыта из поиска", text(R.id.status_text));
            tapText("Анкета");
            assertTrue(top() instanceof ProfileEditFragment);
        } finally {
            stub.table("players").remove(kazan);
        }
    }

    @Test
    public void theOnlyProfileInAnotherCityIsListedAndSwitchesTheCity() throws Exception {
        // This user's single profile elsewhere is listed too, and switching to it shows its 610
        // points.
        signInByEmail("ruslan.h@mail.example", null);
        tapText("Казань");
        assertEquals("kazan", Session.getCitySlug());
        assertEquals("610", text(R.id.points));
    }
}
