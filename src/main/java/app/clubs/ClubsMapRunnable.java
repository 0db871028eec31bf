/*
 * Runs one of three tasks on ClubsMapFragment, chosen by the mode code. Mode 0 posts a new mode 1
 * runnable to the fragment's view, so centring runs on a later pass of the view's queue. Mode 1
 * turns the location overlay's last fix into a point and passes it to the map controller with 14.0
 * and 600L. Any other mode reloads the clubs.
 */
package app.clubs;

import android.location.Location;
import android.view.View;

import org.osmdroid.util.GeoPoint;

import ru.brarodex.app.ui.clubs.ClubsMapFragment;

public final class ClubsMapRunnable implements Runnable {

    public final ClubsMapFragment fragment;
    public final int mode;

    public ClubsMapRunnable(ClubsMapFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ClubsMapFragment f = this.fragment;
        // 0 — отложить центрирование до отрисовки; 1 — центрировать на текущем местоположении; иначе — перезагрузить клубы
        switch (this.mode) {
            case 0: {
                View mapView = f.getView();
                // With no fragment view, nothing is posted and the centring is dropped.
                if (mapView != null) mapView.post(new ClubsMapRunnable(f, 1));
                break;
            }
            case 1: {
                GeoPoint loc;

                // With no fix yet, loc stays null and the map is not moved.
                Location myLoc = f.locationOverlay == null ? null : f.locationOverlay.getLastFix();
                if (myLoc == null) {
                    loc = null;
                } else {
                    loc = new GeoPoint(myLoc.getLatitude(), myLoc.getLongitude(), myLoc.getAltitude());
                }
                // Both a fix and a live map view are required before the controller is touched.
                if (loc != null && f.mapView != null) {
                    f.mapView.getController()
                            .animateTo(loc, 14.0, 600L);
                }
                break;
            }
            default: {
                f.loadClubs();
                break;
            }
        }
    }
}
