/*
 * Receives the value of a finished piece of work (CallbackRunnable kind 0). A failure of the work,
 * or of onResult itself, goes to the host's reportError instead.
 */
package callback;

public abstract class UiCallback {
    /** Told about a failure in place of a result. */
    public final Host host;

    protected UiCallback(Host host) {
        this.host = host;
    }

    public abstract void onResult(Object value);

    public interface Host {
        void reportError(Exception e);
    }
}
