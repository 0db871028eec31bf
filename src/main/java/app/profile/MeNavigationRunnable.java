/*
 * Performs one deferred action on a MeFragment when run, chosen by the actionId fixed at
 * construction. The action either switches the fragment's tab through openTab or navigates the
 * fragment's NavController to a fixed destination id.
 */
package app.profile;

import androidx.navigation.fragment.NavHostFragment;

import ru.brarodex.app.R;
import ru.brarodex.app.ui.me.MeFragment;

/**
 * Deferred tab switches and navigations of {@link MeFragment}, selected by {@code actionId}.
 */
public final class MeNavigationRunnable implements Runnable {
    public final MeFragment fragment;
    public final int actionId;

    public MeNavigationRunnable(MeFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Cases 0 and 3 both open tab 1, and cases 6 and 8 navigate to the same destination. Any
        // id outside 0–8 falls to the default, which opens tab 0 just like case 2.
        switch (actionId) {
            case 0:
                fragment.openTab(1);
                return;
            case 1:
                // findNavController looks up the controller only when run executes, so the
                // fragment must still sit inside a navigation host at that moment or the call
                // throws.
                NavHostFragment.findNavController(fragment).navigate(R.id.profileEditFragment, null, null);
                return;
            case 2:
                fragment.openTab(0);
                return;
            case 3:
                fragment.openTab(1);
                return;
            case 4:
                NavHostFragment.findNavController(fragment).navigate(R.id.activeMatchesFragment, null, null);
                return;
            case 5:
                NavHostFragment.findNavController(fragment).navigate(R.id.myGroupsFragment, null, null);
                return;
            case 6:
                NavHostFragment.findNavController(fragment).navigate(R.id.settingsFragment, null, null);
                return;
            case 7:
                NavHostFragment.findNavController(fragment).navigate(R.id.rankingFragment, null, null);
                return;
            case 8:
                NavHostFragment.findNavController(fragment).navigate(R.id.settingsFragment, null, null);
                return;
            default:
                fragment.openTab(0);
                return;
        }
    }
}
