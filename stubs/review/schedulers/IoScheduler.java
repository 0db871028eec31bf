/*
 * Stand-in piece of the store review client: its dispatcher for blocking work, a shared pool of
 * background threads.
 */
package schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import reactive.Dispatcher;

public final class IoScheduler implements Dispatcher {
    private static final IoScheduler INSTANCE = new IoScheduler();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static IoScheduler get() {
        return INSTANCE;
    }

    @Override
    public void dispatch(Runnable task) {
        executor.execute(task);
    }
}
