/*
 * Click handler for a player on the challenges screen. Mode 0 asks the server to create a
 * conversation with the player's user id and leaves navigation on success to
 * ChallengeCreatedCallback. Any other mode navigates straight to a destination, passing the
 * player's id.
 */
package app.challenge.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import app.network2.ApiClient;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.data.model.Player;

public final class PlayerActionListener implements View.OnClickListener {
    public final int mode;
    public final ChallengesFragment fragment;
    public final Player player;

    public PlayerActionListener(ChallengesFragment challengesFragment, Player player, int mode) {
        this.mode = mode;
        this.fragment = challengesFragment;
        this.player = player;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ChallengesFragment challengesFragment = this.fragment;
                ApiClient apiClient = ApiClient.instance;
                // Sends userId, not id: Player carries both, and the conversation endpoint is
                // given the user one.
                apiClient.post(apiClient.newRequest("/conversations").build(), ApiClient.paramsOf("userId", this.player.userId), Generic.Ok.class, new ChallengeCreatedCallback(challengesFragment, challengesFragment));
                return;
            default:
                Fragment fragment = this.fragment;
                Bundle bundle = new Bundle();
                bundle.putInt("id", this.player.id);
                // The nav controller is found through the parent fragment, so this fragment must
                // have a parent, or requireParentFragment throws.
                NavHostFragment.findNavController(fragment.requireParentFragment()).navigate(R.id.playerFragment, bundle, null);
                return;
        }
    }
}
