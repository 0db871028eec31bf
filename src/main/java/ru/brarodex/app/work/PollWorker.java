/*
 * Polls the server's /me endpoint in the background and posts up to two notifications when the
 * counts of incoming challenges or unread messages have grown since the last poll. The last seen
 * counts live in Session.prefs as seen_incoming and seen_unread. Each successful poll overwrites
 * them, so only the difference triggers a notification. The worker entry turns the boolean from
 * syncAndNotify into a success or retry result. A logged-out user, or the notify preference
 * switched off, counts as success.
 */
package ru.brarodex.app.work;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import session.Session;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

import app.network2.ApiClient;

import ru.brarodex.app.MainActivity;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Me;

import app.util.PluralUtils;

/**
 * Фоновая проверка непрочитанных событий: запрашивает GET /me и, если
 * появились новые входящие вызовы или непрочитанные сообщения, показывает
 * системное уведомление.
 */
public class PollWorker extends Worker {

  public PollWorker(@NonNull Context context, @NonNull WorkerParameters params) {
    super(context, params);
  }

  @NonNull @Override public final Result doWork() {
    // false, meaning a failed or unusable request, gives Result.retry(). Every other outcome gives
    // Result.success().
    return syncAndNotify(getApplicationContext()) ? Result.success() : Result.retry();
  }

  /** Returns false when the request fails or the response is unusable,
   *  true otherwise (also when notifications are off or the user is logged out). */
  public static boolean syncAndNotify(Context context) {
    // The notify preference defaults to true when it has never been set.
    if (!Session.isLoggedIn() || !Session.prefs.getBoolean("notify", true)) return true;
    try {
      OkHttpClient client = ApiClient.instance.httpClient;
      Request.Builder requestBuilder = new Request.Builder();
      HttpUrl url = ApiClient.instance.newRequest("/me").build();
      // Asks that the counters not be served from a cache, so the counts reflect the server's
      // current state.
      requestBuilder.url(url).header("Cache-Control", "no-cache");
      Request apiRequest = requestBuilder.build();
      // try-with-resources closes the response on every return path inside, including the early
      // returns.
      try (Response response = client.newCall(apiRequest).execute()) {
        int code = response.code();
        if (code == 401) {
          // Токен недействителен: выходим из сессии и сбрасываем счётчики.
          Session.prefs.edit().remove("token").putInt("seen_incoming", 0).putInt("seen_unread", 0).apply();
          return true;
        }
        // Any other status outside 2xx returns false, so the poll is retried.
        if (code < 200 || code >= 300) return false;
        ResponseBody body = response.body();
        if (body == null) return false;
        Me me = ApiClient.instance.gson.fromJson(body.string(), Me.class);
        // A body with no counts returns true and leaves the stored seen values as they were.
        if (me == null || me.counts == null) return true;

        // For example, incoming 5 with seen 3 gives 2 new. If incoming drops to 2 with seen 3, the
        // result is -1, no notification is posted, and the stored value falls to 2, so a later
        // rise back to 3 notifies again.
        int newIncoming = me.counts.incoming - Session.prefs.getInt("seen_incoming", 0);
        int newUnread = me.counts.unread - Session.prefs.getInt("seen_unread", 0);
        if (newIncoming > 0) {
          // The ids 1 and 2 are fixed, so a new notification of the same kind replaces the earlier
          // one instead of stacking. Three word forms are passed so the count can pick the
          // matching one.
          postNotification(context, 1, "Вызов на игру",
              PluralUtils.plural(newIncoming, "новый вызов ждёт", "новых вызова ждут", "новых вызовов ждут") + " вашего ответа",
              "https://site.example/profile/challenges");
        }
        if (newUnread > 0) {
          postNotification(context, 2, "Новое сообщение",
              PluralUtils.plural(newUnread, "непрочитанное сообщение", "непрочитанных сообщения", "непрочитанных сообщений"),
              "https://site.example/profile/messages");
        }
        // Запоминаем текущие счётчики, чтобы уведомлять только о новых событиях.
        Session.prefs.edit()
            .putInt("seen_incoming", me.counts.incoming)
            .putInt("seen_unread", me.counts.unread)
            .apply();
        return true;
      }
    } catch (IOException | RuntimeException e) {
      // Gson parse errors are RuntimeExceptions, so a malformed body also ends up here and returns
      // false.
      return false;
    }
  }

  public static void postNotification(Context context, int id, String title, String text, String url) {
    // The URL travels as the intent's data to an explicit MainActivity component, which receives
    // it when the user taps the notification.
    Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(url), context, MainActivity.class);
    // Using the notification id as the request code keeps the two pending intents apart.
    // FLAG_UPDATE_CURRENT refreshes an existing one with the new intent.
    PendingIntent pending = PendingIntent.getActivity(context, id, open,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    // On API 26 and above, a notification shows only if a channel with the id "inbox" has been
    // registered with the system.
    Notification notification = new Notification.Builder(context, "inbox")
        .setSmallIcon(R.drawable.ic_notification)
        .setColor(context.getColor(R.color.colorPrimary))
        .setContentTitle(title)
        .setContentText(text)
        .setContentIntent(pending)
        .setAutoCancel(true)
        .build();
    NotificationManager manager = context.getSystemService(NotificationManager.class);
    // If the manager is unavailable, the notification is dropped without an error.
    if (manager != null) manager.notify(id, notification);
  }
}
