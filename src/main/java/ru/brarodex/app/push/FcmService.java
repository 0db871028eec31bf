/*
 * Turns an incoming push message into an inbox sync. c first fills message.data from the string
 * extras when it is absent, then reads its type and calls PollWorker.syncAndNotify for an inbox or
 * untyped signal. d hands off to PushSync.sync. Both pass the application context rather than the
 * service.
 */
package ru.brarodex.app.push;

import app.network.MapListener;

import app.sync.PushSync;

import android.os.BaseBundle;
import android.util.Log;

import androidx.collection.f_2;

import com.google.firebase.messaging.FirebaseMessagingService;

import ru.brarodex.app.work.PollWorker;

/**
 * Принимает сигналы FCM и запускает опрос входящих.
 */
public class FcmService extends FirebaseMessagingService {

    @Override
    public final void c(MapListener message) {
        // Данные сообщения собираются из строковых extras без служебных ключей.
        if (message.data == null) {
            // Keeps only String values and skips keys starting with google. or gcm. as well as
            // from, message_type and collapse_key. For example, extras {type=inbox, from=x, n=3 as
            // an int} yield {type=inbox}.
            f_2 data = new f_2(0);
            BaseBundle extras = message.extras;
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    String text = (String) value;
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        data.put(key, text);
                    }
                }
            }
            // Storing the built map means a later read uses it instead of rebuilding.
            message.data = data;
        }
        String signal = (String) message.data.get("type");
        Log.i("Push", "signal: " + signal);
        // A missing type is treated like inbox, so any other type is only logged.
        if (signal == null || "inbox".equals(signal)) {
            PollWorker.syncAndNotify(getApplicationContext());
        }
    }

    @Override
    public final void d() {
        PushSync.sync(getApplicationContext());
    }
}
