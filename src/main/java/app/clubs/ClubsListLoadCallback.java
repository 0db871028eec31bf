/*
 * Receives the result of a clubs request for ClubsFragment and updates its refresh indicator,
 * state view and club list.
 */
package app.clubs;

import app.core.ApiCallback;
import app.network2.ApiException;
import app.util.ViewUtils;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.clubs.ClubsFragment;

public final class ClubsListLoadCallback extends ApiCallback {

    public final ClubsFragment fragment;

    public ClubsListLoadCallback(ClubsFragment fragment, ClubsFragment owner) {
        super(owner);
        this.fragment = fragment;
    }

    @Override
    public final void onError(ApiException apiException) {
        ClubsFragment fragment = this.fragment;
        fragment.refreshLayout.setRefreshing(false);
        // Before the first successful load there is no list to keep, so the error fills the state
        // view with a retry that runs action 4, which reloads clubs; after that only a message
        // appears.
        if (!fragment.loaded) {
            fragment.stateView.showError(apiException, new ClubsFragmentAction(fragment, 4));
            return;
        }
        ViewUtils.showMessage(fragment.getView(), apiException.getMessage());
    }

    @Override
    public final void onSuccess(Object result) {
        Generic.Clubs clubs = (Generic.Clubs) result;
        ClubsFragment fragment = this.fragment;
        fragment.loaded = true;
        fragment.refreshLayout.setRefreshing(false);
        fragment.stateView.hideAll();
        fragment.clubs.clear();
        // A null clubs array leaves the list empty rather than failing.
        if (clubs.clubs != null) {
            fragment.clubs.addAll(clubs.clubs);
        }
        fragment.applyFilters();
        fragment.headerAdapter.refresh();
    }
}
