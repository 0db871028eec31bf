package app.booking2;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.data.model.Player;
import ru.brarodex.app.ui.players.PlayerFragment;

import app.network2.ApiClient;

import app.util.ViewUtils;

/**
 * Handles one action on a player's profile, chosen by kind. Kind 0 shares a text line, kind 1
 * opens that player's page (a similar player), and any other kind posts to /conversations and hands the response to
 * ConversationCallback.
 */
public final class PlayerActionListener implements View.OnClickListener {
    public final int kind;
    public final PlayerFragment fragment;
    public final Player player;
    public PlayerActionListener(PlayerFragment fragment, Player player, int kind) { this.kind = kind; this.fragment = fragment; this.player = player; }
    @Override public final void onClick(View view) {
        switch (kind) {
            // The shared text joins the name, rating and url: name "Ivan", rating 4 and url u give
            // "Ivan, рейтинг 4 · u".
            case 0: ViewUtils.share(fragment.requireContext(), player.name, player.name + ", рейтинг " + player.rating + " · " + player.url); break;
            case 1: Bundle args = new Bundle(); args.putInt("id", player.id); NavHostFragment.findNavController(fragment).navigate(R.id.playerFragment, args, null); break;
            // Creating a conversation sends the player's userId, while kind 1 passes the player's
            // id; these are two different fields.
            default: ApiClient api = ApiClient.instance; api.post(api.newRequest("/conversations").build(), ApiClient.paramsOf("userId", player.userId), Generic.Ok.class, new ConversationCallback(fragment, fragment)); break;
        }
    }
}
