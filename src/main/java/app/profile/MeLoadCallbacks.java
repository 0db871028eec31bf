/*
 * Shows the outcome of a MeFragment profile load, with kind choosing which part of the UI reports
 * it. Kind 0 drives the refresh indicator and shows a message on error. Any other kind drives the
 * fragment's stateView instead.
 */
package app.profile;

import androidx.fragment.app.Fragment;

import app.overview.OverviewAction;

import app.core.ApiCallback;

import app.network2.ApiException;

import session.Session;

import app.util.ViewUtils;

import ru.brarodex.app.ui.me.MeFragment;

/**
 * {@link ApiCallback} for profile loading in {@link MeFragment}.
 */
public final class MeLoadCallbacks extends ApiCallback {
    public final int kind;
    public final MeFragment fragment;

    public MeLoadCallbacks(MeFragment fragment, Fragment owner, int kind) {
        super(owner);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onError(ApiException exception) {
        switch (kind) {
            case 0:
                // For kind 0 both outcomes turn the refresh indicator off, so it does not keep
                // spinning after a reload finishes.
                fragment.refreshLayout.setRefreshing(false);
                ViewUtils.showMessage(fragment.getView(), exception.getMessage());
                return;
            default:
                // With no session the error is not shown and the state view is just hidden. With a
                // session, the exception is shown together with an OverviewAction(2).
                if (Session.isLoggedIn())
                    fragment.stateView.showError(exception, new OverviewAction(2));
                else
                    fragment.stateView.hideAll();
        }
    }

    @Override
    public final void onSuccess(Object any) {
        switch (kind) {
            case 0:
                fragment.refreshLayout.setRefreshing(false);
                return;
            default:
                fragment.stateView.hideAll();
        }
    }
}
