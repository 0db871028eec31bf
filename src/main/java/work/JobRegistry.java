/*
 * The work registry that JobIds cancels jobs in: the app's WorkManager.
 */
package work;

import androidx.work.WorkManager;

public final class JobRegistry {
    public final WorkManager workManager;

    public JobRegistry(WorkManager workManager) {
        this.workManager = workManager;
    }
}
