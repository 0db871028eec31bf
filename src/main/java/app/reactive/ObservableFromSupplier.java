/*
 * Turns a single callback into a one-shot source, and the constructor used picks one of two
 * subscription paths. Kind 0 gives the subscriber an Emitter and lets the callback deliver through
 * it. Kind 1 calls a value-producing function once and pushes the outcome straight to the
 * observer.
 */
package app.reactive;

import kotlin.Function;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import reactive.SimpleDisposable;

public final class ObservableFromSupplier extends Observable {
    public final int kind;
    public final Function source;

    public ObservableFromSupplier(Function1 block) {
        this.kind = 0;
        this.source = block;
    }

    public ObservableFromSupplier(Function0 supplier) {
        this.kind = 1;
        this.source = supplier;
    }

    @Override
    public final void subscribeActual(Observer observer) {
        switch (kind) {
            case 0:
                Emitter emitter = new Emitter(observer);
                observer.onSubscribe(emitter);
                // The observer already holds the emitter as its disposable. Anything the block
                // throws goes through emitter.onError, and it reaches the observer only if the
                // emitter has not already finished or been disposed.
                try {
                    ((Function1) source).invoke(emitter);
                    return;
                } catch (Throwable e) {
                    emitter.onError(e);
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
                    result = ((Function0) source).invoke();
                } catch (Throwable e) {
                    result = ResultKt.createFailure(e);
                }
                if (!(result instanceof Result.Failure) && !disposable.disposed) {
                    observer.onNext(result);
                }
                Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                if (error == null || disposable.disposed) {
                    return;
                }
                observer.onError(error);
                return;
        }
    }
}
