package app.booking2;

import androidx.navigation.fragment.NavHostFragment;

import ru.brarodex.app.R;
import ru.brarodex.app.ui.players.PlayerFragment;

/**
 * Runs a deferred PlayerFragment action. Kind 0 navigates to the players screen with no arguments,
 * and any other kind reloads the player through loadPlayer.
 */
public final class PlayerRunnable implements Runnable {
    public final int kind;
    public final PlayerFragment fragment;
    public PlayerRunnable(PlayerFragment fragment, int kind) { this.kind = kind; this.fragment = fragment; }
    @Override public final void run() { switch (kind) { case 0: NavHostFragment.findNavController(fragment).navigate(R.id.players, null, null); break; default: fragment.loadPlayer(); } }
}
