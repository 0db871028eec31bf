/*
 * Full inbox resync after FCM dropped pending messages: enqueues one PollWorker run, kept unique
 * under "push_sync" and waiting for a network connection, so the counts are fetched again and a
 * rise is notified as the periodic poll does.
 */
package app.sync;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import ru.brarodex.app.work.PollWorker;

public final class PushSync {
    private PushSync() {
    }

    public static void sync(Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PollWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork("push_sync", ExistingWorkPolicy.KEEP, request);
    }
}
