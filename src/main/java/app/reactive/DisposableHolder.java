/*
 * One-shot disposable whose done flag FlatMapObserver checks to tell whether the inner
 * subscription was cancelled.
 */
package app.reactive;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import reactive.Disposable;

public final class DisposableHolder implements Disposable {
    public final AtomicBoolean done = new AtomicBoolean();
    public final AtomicReference upstream = new AtomicReference(null);

    /**
     * The operator argument is not stored.
     */
    public DisposableHolder(ObservableOperator operator) {
    }

    @Override
    public final void dispose() {
        // compareAndSet means repeated calls cancel the upstream only once.
        if (this.done.compareAndSet(false, true)) {
            Disposable disposable = (Disposable) this.upstream.getAndSet(null);
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }
}
