/*
 * Handles one click, with the action chosen by kind. Kind 0 casts target to a PlayerListAdapter
 * and data to a Player, reaches the PlayersFragment through the adapter's listener, and opens that
 * player. Any other kind casts target to a PlayerFragment and data to a club reference, then
 * navigates to the club screen with the club's slug.
 */
package app.booking2;

import app.clubs.PlayerListAdapter;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Player;
import ru.brarodex.app.ui.players.PlayerFragment;
import ru.brarodex.app.ui.players.PlayersFragment;

public final class PlayerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object data;
    public PlayerClickListener(Object target, int kind, Object data) { this.kind = kind; this.target = target; this.data = data; }
    @Override public final void onClick(View view) {
        switch (kind) {
            case 0: { PlayerListAdapter adapter = (PlayerListAdapter) target; Player player = (Player) data; ((PlayersFragment) adapter.listener.target).openPlayer(player, false); break; }
            default: { PlayerFragment playerFragment = (PlayerFragment) target; Player.ClubRef club = (Player.ClubRef) data; Bundle args = new Bundle(); args.putString("slug", club.slug); NavHostFragment.findNavController(playerFragment).navigate(R.id.club, args, null); }
        }
    }
}
