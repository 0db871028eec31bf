/*
 * Handles clicks on the clubs map screen, choosing what to do by the action code fixed at
 * construction. Action 0 goes back through the fragment's navigation host. Any other action
 * centres the map on the user, but first launches the fragment's permission request when no
 * location permission is held.
 */
package app.clubs;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.navigation.fragment.NavHostFragment;

import ru.brarodex.app.ui.clubs.ClubsMapFragment;

public final class ClubsMapClickListener implements View.OnClickListener {

    public final ClubsMapFragment fragment;
    public final int action;

    public ClubsMapClickListener(ClubsMapFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ClubsMapFragment f = this.fragment;
        // 0 — назад; иначе — к местоположению пользователя (с запросом разрешений при необходимости)
        switch (this.action) {
            case 0: {
                NavHostFragment.findNavController(f).navigateUp();
                break;
            }
            default: {
                // The request runs only when both the fine and the coarse checks fail, so either
                // permission alone is enough to centre at once.
                if (ContextCompat.checkSelfPermission(f.requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(f.requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Both names go in one array, so one request covers either grant.
                    f.permissionLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
                } else {
                    f.centerOnUser();
                }
                break;
            }
        }
    }
}
