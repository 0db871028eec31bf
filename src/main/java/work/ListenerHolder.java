/*
 * The listeners of a tracked state, guarded by lock: CallbackRunnable kind 2 walks them under the
 * lock to hand each the new state.
 */
package work;

import java.util.LinkedHashSet;

public final class ListenerHolder {
    public final Object lock = new Object();
    public final LinkedHashSet<StateListener> listeners = new LinkedHashSet<>();
}
