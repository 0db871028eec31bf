/*
 * Names the logger of the task services (TaskServices.log).
 */
package stats;

public final class StatsLine {
    private StatsLine() {
    }
}
