/*
 * Passes a selection event from the map on to ClubsMapFragment.showClub, using the club captured
 * at construction.
 */
package app.clubs;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import ru.brarodex.app.data.model.Club;
import ru.brarodex.app.ui.clubs.ClubsMapFragment;

public final class ClubSelectionListener implements Marker.OnMarkerClickListener {
    public final int mode;
    public final ClubsMapFragment fragment;
    public final Club club;

    public ClubSelectionListener(ClubsMapFragment fragment, Club club, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.club = club;
    }

    @Override
    public boolean onMarkerClick(Marker marker, MapView mapView) {
        ClubsMapFragment f = this.fragment;
        Club c = this.club;
        // Both branches make the same call, so the mode value does not change the outcome, and the
        // marker argument is never read.
        switch (this.mode) {
            case 0: {
                f.showClub(c);
                return true;
            }
            default: {
                f.showClub(c);
            }
        }
        return true;
    }
}
