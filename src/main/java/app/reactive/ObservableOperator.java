/*
 * Wraps a source Observable with one of four behaviours, selected by the constructor. Kind 0 runs
 * an action on dispose, kind 1 maps the first value to another Observable and subscribes to it,
 * kind 2 maps an error to a value, and kind 3 hands the subscription to a Dispatcher.
 * subscribeActual builds the matching observer around the caller's observer and subscribes it to
 * the source.
 */
package app.reactive;

import app.reflect.KotlinChecks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import reactive.Dispatcher;

public final class ObservableOperator extends Observable {
    public final int kind;
    public final Object function;
    public final Observable source;

    public ObservableOperator(Observable source, Function1 mapper) {
        this.kind = 1;
        this.source = source;
        this.function = mapper;
    }

    public ObservableOperator(Observable source, Dispatcher dispatcher) {
        this.kind = 3;
        KotlinChecks.checkParameter(dispatcher, "dispatcher");
        this.source = source;
        this.function = dispatcher;
    }

    public ObservableOperator(ObservableOperator source, Function1 errorMapper) {
        this.kind = 2;
        this.source = source;
        this.function = errorMapper;
    }

    public ObservableOperator(ObservableOperator source, Function0 action) {
        this.kind = 0;
        this.source = source;
        this.function = action;
    }

    @Override
    public final void subscribeActual(Observer observer) {
        switch (kind) {
            case 0:
                // Kinds 0 and 2 only accept an ObservableOperator as source, which is what makes
                // this cast hold.
                CallbackObserver callbackObserver = new CallbackObserver(observer, this);
                ((ObservableOperator) source).subscribeActual(callbackObserver);
                return;
            case 1:
                FlatMapObserver flatMapObserver = new FlatMapObserver(observer, this);
                source.subscribeActual(flatMapObserver);
                return;
            case 2:
                CallbackObserver errorObserver = new CallbackObserver(observer, this, (byte) 0);
                ((ObservableOperator) source).subscribeActual(errorObserver);
                return;
            default:
                // Nothing is subscribed on the calling thread; the task built from this operator
                // and the observer is left to the dispatcher.
                Runnable task = () -> source.subscribeActual(observer);
                ((Dispatcher) function).dispatch(task);
                return;
        }
    }
}
