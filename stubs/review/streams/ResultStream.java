/*
 * Stand-in piece of the store review client: the pending result of a store call. It subscribes
 * to its source once, keeps the value or the error, and hands it on the main thread to every
 * success or failure callback given through subscribe, before or after the result came.
 */
package streams;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.reactive.Observable;
import app.reactive.Observer;
import kotlin.jvm.functions.Function1;
import reactive.Disposable;

public final class ResultStream implements Observer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Function1> successCallbacks = new ArrayList<>();
    private final List<Function1> failureCallbacks = new ArrayList<>();
    private boolean done;
    private Object value;
    private Throwable error;

    public ResultStream(Observable source) {
        source.subscribeActual(this);
    }

    /** Either callback may be null. */
    public ResultStream subscribe(Function1 onSuccess, Function1 onFailure) {
        synchronized (this) {
            if (!done) {
                if (onSuccess != null) successCallbacks.add(onSuccess);
                if (onFailure != null) failureCallbacks.add(onFailure);
                return this;
            }
        }
        deliver(error == null ? onSuccess : onFailure);
        return this;
    }

    @Override
    public void onNext(Object value) {
        finish(value, null);
    }

    @Override
    public void onError(Throwable error) {
        finish(null, error);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    private void finish(Object value, Throwable error) {
        List<Function1> callbacks;
        synchronized (this) {
            if (done) return;
            done = true;
            this.value = value;
            this.error = error;
            callbacks = new ArrayList<>(error == null ? successCallbacks : failureCallbacks);
        }
        for (Function1 callback : callbacks) deliver(callback);
    }

    private void deliver(Function1 callback) {
        if (callback != null) mainHandler.post(() -> callback.invoke(error == null ? value : error));
    }
}
