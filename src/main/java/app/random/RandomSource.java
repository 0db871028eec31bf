/*
 * A source of java.util.Random generators; each subclass decides which generator a caller gets.
 */
package app.random;

import java.util.Random;

public abstract class RandomSource {
    public abstract Random random();
}
