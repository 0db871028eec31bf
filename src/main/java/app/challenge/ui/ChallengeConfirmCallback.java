/*
 * Handles the reply to confirming a match score. Both outcomes reload the challenge list. Success
 * also shows that the rating was updated and calls scheduleRefresh before the reload.
 */
package app.challenge.ui;

import androidx.fragment.app.Fragment;

import app.network2.ApiException;
import app.core.ApiCallback;
import ru.brarodex.app.data.model.Generic;
import app.util.ViewUtils;

public final class ChallengeConfirmCallback extends ApiCallback {
    public final ChallengesFragment fragment;

    public ChallengeConfirmCallback(ChallengesFragment challengesFragment, Fragment hostFragment) {
        super(hostFragment);
        this.fragment = challengesFragment;
    }

    @Override
    public final void onError(ApiException error) {
        ChallengesFragment challengesFragment = this.fragment;
        ViewUtils.showMessage(challengesFragment.getView(), error.getMessage());
        // Reloaded on failure too, so the list is fetched again however the request ended.
        challengesFragment.loadChallenges();
    }

    @Override
    public final void onSuccess(Object result) {
        Generic.Ok ok = (Generic.Ok) result;
        ChallengesFragment challengesFragment = this.fragment;
        ViewUtils.showMessage(challengesFragment.getView(), "Счёт подтверждён: рейтинг Отскока обновлён.");
        challengesFragment.scheduleRefresh();
        challengesFragment.loadChallenges();
    }
}
