/*
 * Runs a task on the thread or pool it stands for; subscribeOn hands it the subscription.
 */
package reactive;

public interface Dispatcher {
    void dispatch(Runnable task);
}
