/*
 * Keeps the club markers in step with the map. The first callback redraws them only when the zoom
 * has moved more than 0.01 from the fragment's stored zoomLevel. The second callback redraws
 * whenever the map view exists.
 */
package app.clubs;

import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.views.MapView;

import ru.brarodex.app.ui.clubs.ClubsMapFragment;

public final class MapEventListener implements MapListener {
    public final ClubsMapFragment fragment;

    public MapEventListener(ClubsMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onScroll(ScrollEvent event) {
        ClubsMapFragment f = this.fragment;
        MapView map = f.mapView;
        // For example, a zoom of 14.004 against a stored 14.0 is ignored, while 14.5 triggers a
        // redraw; both paths return false.
        if (map != null && Math.abs(map.getZoomLevelDouble() - f.zoomLevel) > 0.01d) {
            f.refreshMarkers();
            return false;
        }
        return false;
    }

    @Override
    public boolean onZoom(ZoomEvent event) {
        ClubsMapFragment fragment = this.fragment;
        if (fragment.mapView != null) {
            fragment.refreshMarkers();
        }
        return false;
    }
}
