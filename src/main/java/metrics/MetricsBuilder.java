/*
 * Collects the parts of a MetricsReport; build() makes the report of what was set.
 */
package metrics;

import java.util.List;

import clientmetrics.MetricsReport;

public final class MetricsBuilder {
    public Object window;
    public List<Object> logSourceMetrics;
    public Object globalMetrics;
    public String appNamespace;

    public MetricsReport build() {
        return new MetricsReport(window, logSourceMetrics, globalMetrics, appNamespace);
    }
}
