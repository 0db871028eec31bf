/*
 * Observer for the mapping operator. It takes the first value from the source, asks the operator's
 * function for a second Observable and subscribes to it with an inner observer that writes to the
 * same downstream. Two slots are kept: upstream holds the source's disposable and otherUpstream
 * holds a DisposableHolder for the inner stage, and dispose cancels both, also after the value came.
 * The done flag admits only one value or error from the source.
 */
package app.reactive;

import app.reflect.KotlinChecks;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import reactive.Disposable;

public final class FlatMapObserver implements Observer, Disposable {
    public final Observer downstream;
    public final AtomicBoolean done = new AtomicBoolean();
    public final ObservableOperator mapper;
    public final AtomicReference otherUpstream;
    public final AtomicReference upstream;

    public FlatMapObserver(Observer downstream, ObservableOperator mapper) {
        this.downstream = downstream;
        this.mapper = mapper;
        this.otherUpstream = new AtomicReference(null);
        this.upstream = new AtomicReference(null);
    }

    @Override
    public final void dispose() {
        this.done.set(true);
        Disposable disposable = (Disposable) this.upstream.getAndSet(null);
        if (disposable != null) {
            disposable.dispose();
        }
        Disposable other = (Disposable) this.otherUpstream.getAndSet(null);
        if (other != null) {
            other.dispose();
        }
    }

    @Override
    public final void onError(Throwable error) {
        KotlinChecks.checkParameter(error, "e");
        if (this.done.compareAndSet(false, true)) {
            this.downstream.onError(error);
        }
    }

    @Override
    public final void onNext(Object value) {
        if (this.done.compareAndSet(false, true)) {
            // The holder is published before the mapper runs, so a dispose during mapping sets its
            // done flag and stops the inner subscribe below.
            DisposableHolder holder = new DisposableHolder(mapper);
            this.otherUpstream.set(holder);
            InnerObserver innerObserver = new InnerObserver(holder, downstream);
            AtomicBoolean holderDisposed = holder.done;
            if (holderDisposed.get()) {
                return;
            }
            Object result;
            try {
                // The cast sits inside the try, so a mapper that returns something other than an
                // Observable is handled like one that throws.
                result = (Observable) ((Function1) mapper.function).invoke(value);
            } catch (Throwable e) {
                result = ResultKt.createFailure(e);
            }
            if (!(result instanceof Result.Failure)) {
                Observable inner = (Observable) result;
                if (!holderDisposed.get()) {
                    inner.subscribeActual(innerObserver);
                }
            }
            // Mapping failures go to the inner observer rather than straight downstream, unless
            // the holder was disposed in the meantime.
            Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
            if (error == null || holderDisposed.get()) {
                return;
            }
            innerObserver.onError(error);
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        do {
        } while (!upstream.compareAndSet(null, disposable) && upstream.get() == null);
        // If dispose came before the source subscribed, both slots are cancelled right away. done
        // is also true after a value or an error.
        if (this.done.get()) {
            Disposable previous = (Disposable) upstream.getAndSet(null);
            if (previous != null) {
                previous.dispose();
            }
            Disposable other = (Disposable) this.otherUpstream.getAndSet(null);
            if (other != null) {
                other.dispose();
            }
        }
        this.downstream.onSubscribe(this);
    }
}
