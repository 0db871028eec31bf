/*
 * Drives FcmService directly against the test WorkManager and the shadow NotificationManager. A
 * data message of type news posts nothing, while type inbox posts a notification.
 * onDeletedMessages enqueues unique work named push_sync, which runs once its constraints are met
 * and notifies when the unread count has risen. Finally push is reported off without Firebase
 * config, and logout still ends the session.
 */
package ru.brarodex.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.network2.DataRepository;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import push.PushSupport;
import ru.brarodex.app.AppTestCase;
import session.Session;

/** Job S7: an inbox push syncs and notifies; dropped pushes resync; no Firebase config breaks nothing. */
public class FcmServiceTest extends AppTestCase {
    @Test
    public void inboxPushNotifiesAndDeletedMessagesResync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This must precede onDeletedMessages so the work lands in the test WorkManager; the
        // SynchronousExecutor runs work on the calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        Session.prefs.edit().putString("token", stub.issueToken(1)).commit();
        FcmService service = Robolectric.setupService(FcmService.class);

        service.onMessageReceived(new RemoteMessage.Builder("1@fcm.googleapis.com").addData("type", "news").build());
        assertEquals(0, notifications.size());
        service.onMessageReceived(new RemoteMessage.Builder("1@fcm.googleapis.com").addData("type", "inbox").build());
        // The inbox push becomes the notification with id 1.
        assertEquals("Вызов на игру", notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE));

        // Dropped messages: a one-off poll runs once the network is there and notifies a rise.
        app.getSystemService(NotificationManager.class).cancelAll();
        // With seen_unread at 0, any unread count the poll finds counts as a rise.
        Session.prefs.edit().putInt("seen_unread", 0).commit();
        service.onDeletedMessages();
        WorkInfo sync = WorkManager.getInstance(app).getWorkInfosForUniqueWork("push_sync").get().get(0);
        // The work waits on its constraints until the test driver marks them met; with the
        // synchronous executor it has finished by the next line.
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(sync.getId());
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(sync.getId()).get().getState());
        // The poll's notification takes id 2.
        assertEquals("Новое сообщение", notifications.getNotification(2).extras.getString(Notification.EXTRA_TITLE));

        // No Firebase config here: push is not usable, and logging out does not touch it.
        assertFalse(PushSupport.isEnabled(app));
        DataRepository.instance.logout();
        assertFalse(Session.isLoggedIn());
    }
}
