/*
 * Handles two ClubsMapFragment events: a club picked on the map and the result of a location
 * permission request.
 */
package app.clubs;

import java.util.Map;

import androidx.activity.result.ActivityResultCallback;
import org.osmdroid.api.IMapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import app.util.ViewUtils;
import ru.brarodex.app.ui.clubs.ClubsMapFragment;

public final class ClubsMapCallback implements ActivityResultCallback, Marker.OnMarkerClickListener {

    public final ClubsMapFragment fragment;

    public ClubsMapCallback(ClubsMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMarkerClick(Marker marker, MapView mapView) {
        IMapController controller = this.fragment.mapView.getController();
        controller.animateTo(marker.getPosition(), Double.valueOf(Math.min(this.fragment.mapView.getZoomLevelDouble() + 2.0d, 18.0d)), 400L);
        return true;
    }

    @Override
    public void onActivityResult(Object result) {
        Map<String, Boolean> permissions = (Map) result;
        ClubsMapFragment fragment = this.fragment;
        // Either fine or coarse location is enough; if both entries are missing or false, a
        // message is shown instead of centering.
        if (Boolean.TRUE.equals(permissions.get("android.permission.ACCESS_FINE_LOCATION")) || Boolean.TRUE.equals(permissions.get("android.permission.ACCESS_COARSE_LOCATION"))) {
            fragment.centerOnUser();
        } else {
            ViewUtils.showMessage(fragment.getView(), "Без разрешения на геолокацию не найти, где вы. Клубы на карте всё равно видны.");
        }
    }
}
