/*
 * Observer of the inner source that FlatMapObserver subscribes to: it keeps the inner disposable
 * in the holder's upstream slot, so disposing the holder cancels it, and passes the value or the
 * error on to the downstream observer.
 */
package app.reactive;

import reactive.Disposable;

public final class InnerObserver implements Observer {
    public final DisposableHolder holder;
    public final Observer downstream;

    public InnerObserver(DisposableHolder holder, Observer downstream) {
        this.holder = holder;
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        holder.upstream.set(disposable);
        // A holder disposed before the inner source subscribed cancels it at once.
        if (holder.done.get()) {
            Disposable stored = (Disposable) holder.upstream.getAndSet(null);
            if (stored != null) {
                stored.dispose();
            }
        }
    }

    @Override
    public final void onNext(Object value) {
        downstream.onNext(value);
    }

    @Override
    public final void onError(Throwable error) {
        downstream.onError(error);
    }
}
