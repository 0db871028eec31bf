/*
 * Told when a tracked state changes (CallbackRunnable kind 2).
 */
package work;

import state.DataState;

public interface StateListener {
    void onStateChanged(DataState state, boolean fromCache);
}
