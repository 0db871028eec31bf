/*
 * Turns a single callback into a one-shot source, and the constructor used picks one of two
 * subscription paths. Kind 0 gives the subscriber an Emitter and lets the callback deliver through
 * it. Kind 1 calls a value-producing function once and pushes the outcome straight to the
 * observer.
 */
package app.reactive;

import a3.a_2;
import a3.l_2;

import app.reflect.i;

import reactive.SimpleDisposable;

public final class ObservableFromSupplier extends Observable {
    public final int kind;
    public final i source;

    public ObservableFromSupplier(l_2 block) {
        this.kind = 0;
        this.source = (i) block;
    }

    public ObservableFromSupplier(a_2 supplier) {
        this.kind = 1;
        this.source = (i) supplier;
    }

    @Override
    public final void subscribeActual(Observer observer) {
        int kind = this.kind;
        i lambda = this.source;
        switch (kind) {
            case 0:
                Emitter emitter = new Emitter(observer);
                observer.onSubscribe(emitter);
                // The observer already holds the emitter as its disposable. Anything the block
                // throws goes through emitter.onError, and it reaches the observer only if the
                // emitter has not already finished or been disposed.
                try {
                    ((l_2) lambda).i(emitter);
                    return;
                } catch (Throwable th) {
                    emitter.onError(th);
                    return;
                }
            default:
                SimpleDisposable disposable = new SimpleDisposable();
                observer.onSubscribe(disposable);
                // If the observer disposes from inside onSubscribe, the supplier is never called.
                if (disposable.disposed) {
                    return;
                }
                Object result;
                try {
                    result = ((a_2) lambda).c();
                } catch (Throwable th) {
                    result = N3.d_2.f(th);
                }
                if (!(result instanceof O2.g_2) && !disposable.disposed) {
                    observer.onNext(result);
                }
                Throwable error = O2.h.a(result);
                if (error == null || disposable.disposed) {
                    return;
                }
                observer.onError(error);
                return;
        }
    }
}
