/*
 * Single-use channel through which a callback source delivers one value or one error to its
 * observer; it also serves as that observer's disposable. The done flag lets the first of
 * onSuccess, onError or dispose win and turns the rest into no-ops.
 */
package app.reactive;

import app.reflect.KotlinChecks;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import reactive.Disposable;

public final class Emitter implements Disposable {
    public final Observer downstream;
    public final AtomicBoolean done = new AtomicBoolean();
    /**
     * Optional cancel callback. When it is set, it runs on whichever terminal call wins, before
     * the observer hears anything.
     */
    public final AtomicReference resource = new AtomicReference(null);

    public Emitter(Observer observer) {
        this.downstream = observer;
    }

    @Override
    public final void dispose() {
        if (done.compareAndSet(false, true)) {
            Function0 cancel = (Function0) this.resource.get();
            if (cancel != null) {
                cancel.invoke();
            }
        }
    }

    public final void onError(Throwable error) {
        KotlinChecks.checkParameter(error, "error");
        if (done.compareAndSet(false, true)) {
            Function0 cancel = (Function0) this.resource.get();
            if (cancel != null) {
                cancel.invoke();
            }
            this.downstream.onError(error);
        }
    }

    public final void onSuccess(Object value) {
        if (done.compareAndSet(false, true)) {
            Function0 cancel = (Function0) this.resource.get();
            if (cancel != null) {
                cancel.invoke();
            }
            this.downstream.onNext(value);
        }
    }
}
