/*
 * Dispatches clicks in MeFragment by the action code given at construction. Most codes navigate
 * the fragment's NavController to a fixed destination, while code 3 opens an external page through
 * ViewUtils.openUrl with the fragment's context.
 */
package app.profile;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import app.util.ViewUtils;

import ru.brarodex.app.R;
import ru.brarodex.app.ui.me.MeFragment;

/**
 * Click handlers of {@link MeFragment}, selected by {@code action}.
 */
public final class MeClickListener implements View.OnClickListener {
    public final MeFragment fragment;
    public final int action;

    public MeClickListener(MeFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 and 1 share a destination, as do code 4 and the default branch, so any code
        // above 4 behaves like 4.
        switch (action) {
            case 0:
                NavHostFragment.findNavController(fragment).navigate(R.id.settingsFragment, null, null);
                return;
            case 1:
                NavHostFragment.findNavController(fragment).navigate(R.id.settingsFragment, null, null);
                return;
            case 2:
                NavHostFragment.findNavController(fragment).navigate(R.id.splash_fragment, null, null);
                return;
            case 3:
                // requireContext throws when the fragment is detached, so this branch only works
                // while the fragment is attached.
                ViewUtils.openUrl(fragment.requireContext(), "https://app.example/about");
                return;
            case 4:
                NavHostFragment.findNavController(fragment).navigate(R.id.profileEditFragment, null, null);
                return;
            default:
                NavHostFragment.findNavController(fragment).navigate(R.id.profileEditFragment, null, null);
                return;
        }
    }
}
