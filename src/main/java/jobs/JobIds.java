/*
 * Job lookups by id: cancelById cancels the work whose id is given in its string form
 * (CallbackRunnable kind 5).
 */
package jobs;

import java.util.UUID;

import work.JobRegistry;

public final class JobIds {
    private JobIds() {
    }

    public static void cancelById(JobRegistry registry, String id) {
        registry.workManager.cancelWorkById(UUID.fromString(id));
    }
}
