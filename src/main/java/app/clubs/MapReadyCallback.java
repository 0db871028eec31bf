/*
 * Wraps a CallbackRunnable so that when the map view calls onFirstLayout on this listener, the stored action
 * runs.
 */
package app.clubs;

import android.view.View;

import org.osmdroid.views.MapView;

import app.network.CallbackRunnable;
import ru.brarodex.app.ui.clubs.ClubsMapFragment;

public final class MapReadyCallback implements MapView.OnFirstLayoutListener {

    public final CallbackRunnable action;

    public MapReadyCallback(CallbackRunnable action) {
        this.action = action;
    }

    @Override
    public final void onFirstLayout(View v, int left, int top, int right, int bottom) {
        this.action.run();
    }
}
