/*
 * Click handler for header controls that navigates through the NavController of the given
 * fragment, with type choosing the destination. Types 0 and 1 go to fixed destinations, while any
 * other type checks Session.isLoggedIn first.
 */
package app.ui.components;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import session.Session;
import ru.brarodex.app.R;

public final class HeaderClickListener implements View.OnClickListener {
    public final int type;
    public final Fragment fragment;

    public HeaderClickListener(Fragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        switch (type) {
            case 0:
                NavHostFragment.findNavController(fragment).navigate(R.id.cityPickFragment, null, null);
                return;
            case 1:
                NavHostFragment.findNavController(fragment).navigate(R.id.splash_fragment, null, null);
                return;
            default:
                {
                    // Signed-out users go to the same destination as type 1. Signed-in users go to
                    // another destination with a bundle whose "tab" is 0.
                    if (!Session.isLoggedIn()) {
                        NavHostFragment.findNavController(fragment).navigate(R.id.splash_fragment, null, null);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("tab", 0);
                        NavHostFragment.findNavController(fragment).navigate(R.id.nav_challenges, bundle, null);
                    }
                    return;
                }
        }
    }
}
