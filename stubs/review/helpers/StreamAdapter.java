/*
 * Stand-in piece of the store review client: turns a one-shot source into a ResultStream, which
 * starts it at once.
 */
package helpers;

import app.reactive.Observable;
import streams.ResultStream;

public final class StreamAdapter {
    public static ResultStream wrap(Observable source) {
        return new ResultStream(source);
    }
}
