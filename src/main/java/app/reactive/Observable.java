/*
 * Base type for every source here; subscribeActual connects an Observer to it.
 */
package app.reactive;

public abstract class Observable {
    public abstract void subscribeActual(Observer observer);
}
