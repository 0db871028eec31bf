/*
 * Records an app's heartbeat: record stores today's UTC date as the day the app was last used.
 */
package records;

import java.time.LocalDate;
import java.time.ZoneOffset;

public final class StateRecorder {
    public final PreferenceStore store;

    public StateRecorder(PreferenceStore store) {
        this.store = store;
    }

    public void record() {
        store.prefs.edit().putString("last-used-date", LocalDate.now(ZoneOffset.UTC).toString()).apply();
    }
}
