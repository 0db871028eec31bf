/*
 * The RandomSource that hands every caller the same Random, made when the source is created.
 */
package app.random;

import java.util.Random;

public final class DefaultSource extends RandomSource {
    public final Random shared = new Random();

    @Override
    public final Random random() {
        return shared;
    }
}
