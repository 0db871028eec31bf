/*
 * Observer used in three roles, chosen by constructor through the kind field. Kind 0 wraps a
 * downstream observer and runs the operator's action when disposed. Kind 1 wraps a downstream
 * observer and turns an error into a value with the operator's function. Kind 2 routes events to
 * two callbacks. The done flag lets only the first of onNext, onError or dispose take effect, so
 * at most one event ever passes, and upstream keeps the disposable from onSubscribe so a later
 * dispose can cancel it.
 */
package app.reactive;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.reflect.KotlinChecks;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import reactive.Disposable;

public final class CallbackObserver implements Observer, Disposable {
    public final int kind;
    public final AtomicBoolean done;
    /**
     * An Observer for kinds 0 and 1; the error callback for kind 2.
     */
    public final Object downstream;
    /**
     * The owning ObservableOperator for kinds 0 and 1; the value callback for kind 2.
     */
    public final Object function;
    public final AtomicReference upstream;

    public CallbackObserver(Function1 onErrorCallback, Function1 onNextCallback) {
        this.kind = 2;
        KotlinChecks.checkParameter(onErrorCallback, "onErrorCallback");
        this.downstream = onErrorCallback;
        this.function = onNextCallback;
        this.done = new AtomicBoolean();
        this.upstream = new AtomicReference(null);
    }

    /**
     * The byte argument only selects this overload over the kind 0 constructor and is not stored.
     */
    public CallbackObserver(Observer downstream, ObservableOperator operator, byte marker) {
        this.kind = 1;
        this.downstream = downstream;
        this.function = operator;
        this.done = new AtomicBoolean();
        this.upstream = new AtomicReference(null);
    }

    public CallbackObserver(Observer downstream, ObservableOperator operator) {
        this.kind = 0;
        this.downstream = downstream;
        this.function = operator;
        this.done = new AtomicBoolean();
        this.upstream = new AtomicReference(null);
    }

    @Override
    public final void dispose() {
        switch (kind) {
            case 0:
                if (this.done.compareAndSet(false, true)) {
                    ObservableOperator operator = (ObservableOperator) this.function;
                    Object result;
                    // The action comes from the operator that built this observer. If it throws,
                    // the error is passed to ResultKt.createFailure and that value takes the place
                    // of the result.
                    try {
                        ((Function0) operator.function).invoke();
                        result = Unit.INSTANCE;
                    } catch (Throwable e) {
                        result = ResultKt.createFailure(e);
                    }
                    Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                    // On failure the upstream is cancelled before the error goes downstream.
                    // getAndSet clears the slot, so each disposable is cancelled at most once even
                    // though this method reaches for it twice.
                    if (error != null) {
                        Disposable disposable = (Disposable) upstream.getAndSet(null);
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        ((Observer) this.downstream).onError(error);
                    }
                    if (!(result instanceof Result.Failure)) {
                        Disposable disposable = (Disposable) upstream.getAndSet(null);
                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }
                }
                return;
            case 1:
                if (this.done.compareAndSet(false, true)) {
                    Disposable disposable = (Disposable) upstream.getAndSet(null);
                    if (disposable != null) {
                        disposable.dispose();
                    }
                }
                return;
            default:
                if (this.done.compareAndSet(false, true)) {
                    Disposable disposable = (Disposable) upstream.getAndSet(null);
                    if (disposable != null) {
                        disposable.dispose();
                    }
                }
                return;
        }
    }

    @Override
    public final void onError(Throwable error) {
        switch (kind) {
            case 0:
                KotlinChecks.checkParameter(error, "e");
                // This is also false once onNext has passed a value, so a later error is dropped.
                if (this.done.compareAndSet(false, true)) {
                    ((Observer) downstream).onError(error);
                    return;
                }
                return;
            case 1:
                KotlinChecks.checkParameter(error, "e");
                if (this.done.compareAndSet(false, true)) {
                    Object result;
                    try {
                        // The mapper's return value is delivered as a normal onNext. If the mapper
                        // throws, that error is sent with onError instead.
                        result = ((Function1) ((ObservableOperator) this.function).function).invoke(error);
                    } catch (Throwable e) {
                        result = ResultKt.createFailure(e);
                    }
                    if (!(result instanceof Result.Failure)) {
                        ((Observer) downstream).onNext(result);
                    }
                    Throwable resultError = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                    if (resultError != null) {
                        ((Observer) downstream).onError(resultError);
                        return;
                    }
                    return;
                }
                return;
            default:
                KotlinChecks.checkParameter(error, "e");
                // Here the downstream field holds the error callback, not an Observer.
                if (this.done.compareAndSet(false, true)) {
                    ((Function1) downstream).invoke(error);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onNext(Object value) {
        switch (kind) {
            case 0:
                // The first value sets done and ends the stream, so any later value or error is
                // ignored.
                if (this.done.compareAndSet(false, true)) {
                    ((Observer) downstream).onNext(value);
                    return;
                }
                return;
            case 1:
                if (this.done.compareAndSet(false, true)) {
                    ((Observer) downstream).onNext(value);
                    return;
                }
                return;
            default:
                if (this.done.compareAndSet(false, true)) {
                    ((Function1) function).invoke(value);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        switch (kind) {
            case 0:
                // Spins until this disposable is stored, or until another one is found already
                // set; in that case the existing one is left in place.
                do {
                } while (!upstream.compareAndSet(null, disposable) && upstream.get() == null);
                // If dispose ran before the upstream arrived, the disposable just stored is
                // cancelled at once. This observer, not the raw upstream, is then passed on, so a
                // dispose from downstream runs the action.
                if (this.done.get()) {
                    Disposable previous = (Disposable) upstream.getAndSet(null);
                    if (previous != null) {
                        previous.dispose();
                    }
                }
                ((Observer) this.downstream).onSubscribe(this);
                return;
            // The upstream disposable goes downstream directly, so downstream cancels the source
            // itself and this observer's upstream slot stays null.
            case 1:
                ((Observer) this.downstream).onSubscribe(disposable);
                return;
            default:
                // Same storing rule as kind 0, but nothing is forwarded because the callbacks have
                // no onSubscribe.
                do {
                } while (!upstream.compareAndSet(null, disposable) && upstream.get() == null);
                if (this.done.get()) {
                    Disposable previous = (Disposable) upstream.getAndSet(null);
                    if (previous != null) {
                        previous.dispose();
                    }
                }
                return;
        }
    }
}
