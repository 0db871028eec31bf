/*
 * Implements RandomSource by returning the calling thread's own Random from a mode-0
 * ThreadLocalValue, so no generator is shared between threads.
 */
package app.random;

import java.util.Random;

/**
 * {@link RandomSource} handing out one {@link Random} per thread.
 */
public final class FallbackRandomSource extends RandomSource {
    public final ThreadLocalValue randomHolder = new ThreadLocalValue(0);

    @Override
    public final Random random() {
        return (Random) randomHolder.get();
    }
}
