package app.booking2;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import ru.brarodex.app.R;
import ru.brarodex.app.ui.players.PlayerFragment;
import ru.brarodex.app.ui.players.PlayersFragment;
import ru.brarodex.app.ui.tournaments.TournamentFragment;

/**
 * Handles a click whose kind picks the host's type, PlayerFragment, PlayersFragment or
 * TournamentFragment, and whose flag picks the action. With flag false, the player and tournament
 * hosts open results; with flag true, they start a challenge or a registration.
 */
public final class TabClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment host;
    public final boolean flag;
    public TabClickListener(Fragment host, boolean flag, int kind) { this.kind = kind; this.host = host; this.flag = flag; }
    @Override public final void onClick(View view) {
        switch (kind) {
            // With flag set, a viewer without a profile gets the challenge dialog; otherwise the
            // challenge opens directly with null.
            case 0: { PlayerFragment playerFragment = (PlayerFragment) host; if (!flag) { NavHostFragment.findNavController(playerFragment).navigate(R.id.results, null, null); } else if (!playerFragment.page.viewerHasProfile) { playerFragment.showChallengeDialog(); } else { playerFragment.openChallenge(null); } break; }
            // The players host goes to settings when flag is set and to results when it is not.
            case 1: { PlayersFragment playersFragment = (PlayersFragment) host; NavHostFragment.findNavController(playersFragment).navigate(flag ? R.id.settings : R.id.results, null, null); break; }
            default: { TournamentFragment tournamentFragment = (TournamentFragment) host; if (!flag) { NavHostFragment.findNavController(tournamentFragment).navigate(R.id.results, null, null); } else { tournamentFragment.postAction("register", null); } }
        }
    }
}
