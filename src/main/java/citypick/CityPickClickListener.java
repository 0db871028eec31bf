/*
 * Clicks of the city pick screen, by kind. Kind 0, the close button: back to the previous screen.
 * Kind 1, "nearest city": asks for the coarse location permission; the answer goes to the
 * screen's permission callback, which looks up the nearest city or explains the refusal.
 */
package citypick;

import android.Manifest;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import ru.brarodex.app.ui.common.CityPickFragment;

public final class CityPickClickListener implements View.OnClickListener {
    public final CityPickFragment fragment;
    public final int kind;

    public CityPickClickListener(CityPickFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                NavHostFragment.findNavController(fragment).popBackStack();
                return;
            default:
                fragment.resultLauncher.launch(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }
}
