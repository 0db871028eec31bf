/*
 * Turns an incoming push message into an inbox sync. onMessageReceived reads the message data's
 * type and calls PollWorker.syncAndNotify for an inbox or untyped signal. onDeletedMessages hands
 * off to PushSync.sync. Both pass the application context rather than the service.
 */
package ru.brarodex.app.push;

import app.sync.PushSync;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ru.brarodex.app.work.PollWorker;

/**
 * Принимает сигналы FCM и запускает опрос входящих.
 */
public class FcmService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        String signal = message.getData().get("type");
        Log.i("Push", "signal: " + signal);
        // A missing type is treated like inbox, so any other type is only logged.
        if (signal == null || "inbox".equals(signal)) {
            PollWorker.syncAndNotify(getApplicationContext());
        }
    }

    @Override
    public final void onDeletedMessages() {
        PushSync.sync(getApplicationContext());
    }
}
