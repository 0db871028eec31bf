/*
 * Receiver of a source's events: first the disposable, then values and errors.
 */
package app.reactive;

import reactive.Disposable;

public interface Observer {
    void onNext(Object value);

    void onError(Throwable error);

    void onSubscribe(Disposable disposable);
}
