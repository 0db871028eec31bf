/*
 * Single-use channel through which a callback source delivers one value or one error to its
 * observer; it also serves as that observer's disposable. The done flag lets the first of
 * onSuccess, onError or dispose win and turns the rest into no-ops.
 */
package app.reactive;

import a3.a_2;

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
        AtomicBoolean atomicBoolean = this.done;
        if (atomicBoolean.compareAndSet(false, true)) {
            a_2 cancel = (a_2) this.resource.get();
            if (cancel != null) {
                cancel.c();
            }
        }
    }

    public final void onError(Throwable error) {
        b3.h.e(error, "error");
        AtomicBoolean atomicBoolean = this.done;
        if (atomicBoolean.compareAndSet(false, true)) {
            a_2 cancel = (a_2) this.resource.get();
            if (cancel != null) {
                cancel.c();
            }
            this.downstream.onError(error);
        }
    }

    public final void onSuccess(Object value) {
        AtomicBoolean atomicBoolean = this.done;
        if (atomicBoolean.compareAndSet(false, true)) {
            a_2 cancel = (a_2) this.resource.get();
            if (cancel != null) {
                cancel.c();
            }
            this.downstream.onNext(value);
        }
    }
}
