/*
 * Robolectric tests of the background poll that turns rises in incoming challenges or unread
 * messages into notifications. Setup swaps in the synchronous test WorkManager and reruns
 * app.onCreate, so the app enqueues its unique "poll" work there. runPoll then uses TestDriver to
 * meet its constraints and period. Notifications are read through ShadowNotificationManager: id 1
 * is for challenges and id 2 for messages. The prefs keys seen_incoming and seen_unread hold the
 * counts last seen, and only a count above them is notified. PollWorker.syncAndNotify is also
 * called directly to run further checks.
 */
package ru.brarodex.app.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.JsonObject;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import ru.brarodex.app.AppTestCase;
import ru.brarodex.app.MainActivity;
import ru.brarodex.app.R;
import session.Session;

/** Job S6: the periodic poll notifies a rise in challenges or unread messages; a tap opens the inbox. */
public class PollWorkerTest extends AppTestCase {
    Application app;
    ShadowNotificationManager notifications;

    @Before
    public void testWorkManager() {
        app = RuntimeEnvironment.getApplication();
        // This must come before app.onCreate, so the poll is enqueued on this test WorkManager.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // The app start again, now scheduling its poll on the test WorkManager.
        app.onCreate();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
    }

    /** Runs the app's periodic "poll" once, as WorkManager does when its period and network come. */
    UUID runPoll() throws Exception {
        // Expects the app to have enqueued the unique "poll" work; get(0) throws if it has not.
        UUID id = WorkManager.getInstance(app).getWorkInfosForUniqueWork("poll").get().get(0).getId();
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        driver.setAllConstraintsMet(id);
        // The test reads notifications right after this call, relying on the synchronous executor
        // to run the worker once both conditions are met.
        driver.setPeriodDelayMet(id);
        return id;
    }

    @Test
    public void aRiseIsNotifiedAndTheTapOpensTheInbox() throws Exception {
        Session.prefs.edit().putString("token", stub.issueToken(1)).commit();
        runPoll();
        Notification challenge = notifications.getNotification(1);
        assertEquals("Вызов на игру", challenge.extras.getString(Notification.EXTRA_TITLE));
        // User 1 has 3 pending challenges, and the text uses the plural form that fits 3.
        assertEquals("3 новых вызова ждут вашего ответа", challenge.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("inbox", challenge.getChannelId());
        assertEquals("1 непрочитанное сообщение", notifications.getNotification(2).extras.getString(Notification.EXTRA_TEXT));

        // getSavedIntent returns the intent inside the notification's PendingIntent. Launching
        // MainActivity with it should land on the challenges screen.
        Intent tap = shadowOf(challenge.contentIntent).getSavedIntent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        settle();
        assertEquals(R.id.nav_challenges, activity.navController.getCurrentDestination().getId());
    }

    @Test
    public void onlyARiseOverTheSeenCountsNotifiesAndA401LogsOut() throws Exception {
        // The preset seen counts, 3 and 5, are not below the real counts of 3 and 1, so nothing is
        // notified. seen_unread drops to 1, so a later rise from 1 will count.
        Session.prefs.edit().putString("token", stub.issueToken(1)).putInt("seen_incoming", 3).putInt("seen_unread", 5).commit();
        UUID id = runPoll();
        assertEquals(0, notifications.size());
        assertEquals(1, Session.prefs.getInt("seen_unread", -1));

        JsonObject challenge = new JsonObject();
        challenge.addProperty("id", 98);
        challenge.addProperty("fromUserId", 4);
        challenge.addProperty("toUserId", 1);
        challenge.addProperty("status", "pending");
        // A new pending challenge for user 1 lifts the incoming count to 4, one above the seen 3.
        challenge.addProperty("day", java.time.LocalDate.now().plusDays(3).toString());
        stub.table("challenges").add(challenge);
        assertTrue(PollWorker.syncAndNotify(app));
        assertEquals("1 новый вызов ждёт вашего ответа", notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        // Unread stays at 1, equal to seen_unread, so no message notification is posted.
        assertNull(notifications.getNotification(2));
        assertEquals(4, Session.prefs.getInt("seen_incoming", -1));

        // Notifications off: nothing is asked; a token the server does not know logs out.
        Session.prefs.edit().putBoolean("notify", false).putString("token", "stale").commit();
        assertTrue(PollWorker.syncAndNotify(app));
        assertTrue(Session.isLoggedIn());
        Session.prefs.edit().putBoolean("notify", true).commit();
        assertTrue(PollWorker.syncAndNotify(app));
        // With notify back on, the server rejects the stale token: the session is logged out and
        // seen_incoming resets to 0.
        assertFalse(Session.isLoggedIn());
        assertEquals(0, Session.prefs.getInt("seen_incoming", -1));
        // The periodic work stays enqueued after the logout.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfoById(id).get().getState());
    }
}
