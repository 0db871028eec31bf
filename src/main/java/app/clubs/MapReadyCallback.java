/*
 * Wraps a CallbackRunnable so that when a() is called on this R3.k_2 instance, the stored action
 * runs.
 */
package app.clubs;

import app.network.CallbackRunnable;
import ru.brarodex.app.ui.clubs.ClubsMapFragment;

public final class MapReadyCallback implements R3.k_2 {

    public final CallbackRunnable action;

    public MapReadyCallback(CallbackRunnable callbackRunnable) {
        this.action = callbackRunnable;
    }

    @Override
    public final void a() {
        O3.e_2 tileSource = ClubsMapFragment.osmTileSource;
        this.action.run();
    }
}
