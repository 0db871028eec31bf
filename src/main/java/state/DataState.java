/*
 * A tracked state value handed to the listeners of a ListenerHolder.
 */
package state;

public final class DataState {
    public final Object value;

    public DataState(Object value) {
        this.value = value;
    }
}
