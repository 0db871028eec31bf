/*
 * Holds the dispatcher that sync requests are handed to (CallbackRunnable kind 3), together with a
 * reason code.
 */
package dispatch;

import work.SyncRequest;

public final class SyncRequestHandler {
    public final Dispatcher dispatcher;

    public SyncRequestHandler(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public interface Dispatcher {
        void submit(SyncRequest request, int reason);
    }
}
