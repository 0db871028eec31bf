/*
 * The RandomSource for newer platforms: the calling thread's ThreadLocalRandom.
 */
package app.platform;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.random.RandomSource;

public final class ModernRandomSource extends RandomSource {
    @Override
    public final Random random() {
        return ThreadLocalRandom.current();
    }
}
