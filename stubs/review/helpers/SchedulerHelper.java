/*
 * Stand-in piece of the store review client: runOn makes a source subscribe on the given
 * dispatcher (the reactive copy's dispatching operator).
 */
package helpers;

import app.reactive.Observable;
import app.reactive.ObservableOperator;
import reactive.Dispatcher;

public final class SchedulerHelper {
    public static Observable runOn(Observable source, Dispatcher dispatcher) {
        return new ObservableOperator(source, dispatcher);
    }
}
