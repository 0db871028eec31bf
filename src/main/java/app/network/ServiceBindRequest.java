/*
 * An intent sent to a bound service; resultSource completes when the service has handled it
 * (DispatchAdapter.onComplete mode 2).
 */
package app.network;

import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class ServiceBindRequest {
    public final Intent intent;
    public final TaskCompletionSource<Void> resultSource = new TaskCompletionSource<>();

    public ServiceBindRequest(Intent intent) {
        this.intent = intent;
    }
}
