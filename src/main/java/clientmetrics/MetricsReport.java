/*
 * A report of dropped events: the time window it covers, per log source the dropped counts by
 * reason, the global metrics and the app's namespace. Built by MetricsBuilder.
 */
package clientmetrics;

import java.util.List;

public final class MetricsReport {
    /** The value of a count that nothing was recorded for. */
    public static final int DEFAULT_VALUE = 0;

    public final Object window;
    public final List<Object> logSourceMetrics;
    public final Object globalMetrics;
    public final String appNamespace;

    public MetricsReport(Object window, List<Object> logSourceMetrics, Object globalMetrics, String appNamespace) {
        this.window = window;
        this.logSourceMetrics = logSourceMetrics;
        this.globalMetrics = globalMetrics;
        this.appNamespace = appNamespace;
    }
}
