/*
 * Handles the reply to creating a conversation with a player. An error is shown as a short
 * message. Success navigates, through the parent fragment's nav controller, to a destination that
 * receives the id from the Ok reply.
 */
package app.challenge.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import app.network2.ApiException;
import app.core.ApiCallback;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Generic;
import app.util.ViewUtils;

public final class ChallengeCreatedCallback extends ApiCallback {
    public final ChallengesFragment fragment;

    public ChallengeCreatedCallback(ChallengesFragment challengesFragment, Fragment hostFragment) {
        super(hostFragment);
        this.fragment = challengesFragment;
    }

    @Override
    public final void onError(ApiException error) {
        ChallengesFragment challengesFragment = this.fragment;
        ViewUtils.showMessage(challengesFragment.getView(), error.getMessage());
    }

    @Override
    public final void onSuccess(Object result) {
        Generic.Ok ok = (Generic.Ok) result;
        Bundle bundle = new Bundle();
        // The id passed on is the one the server returned, not the player's id used in the
        // request.
        bundle.putInt("id", ok.id);
        NavHostFragment.findNavController(this.fragment.requireParentFragment()).navigate(R.id.challengeFragment, bundle, null);
    }
}
