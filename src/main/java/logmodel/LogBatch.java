/*
 * The logs of one upload, written as JSON by the encoder registered for this class.
 */
package logmodel;

import java.util.List;

public final class LogBatch {
    public final List<Object> logRequests;

    public LogBatch(List<Object> logRequests) {
        this.logRequests = logRequests;
    }
}
