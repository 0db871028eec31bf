/*
 * Handles GroupFragment responses for two kinds of request, chosen by action. Action 0 is a page
 * load: success stores and renders the page, and failure shows a full error with retry while no
 * page exists, otherwise a snackbar. Any other action is a posted change that returns an updated
 * page: both outcomes clear loading and re-render first. Success then shows the server's done
 * text; failure sends 401 to login, a needProfile error to a prompt, and anything else to a
 * snackbar.
 */
package app.booking;

import androidx.navigation.fragment.NavHostFragment;

import alert.AlertParams;
import app.network2.ApiException;
import app.core.ApiCallback;
import dialog.DialogBuilder;
import app.util.ViewUtils;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.GroupPage;
import ru.brarodex.app.ui.games.GroupFragment;

public final class GroupPageCallback extends ApiCallback {
    public final int action;
    public final GroupFragment fragment;

    /**
     * fragment receives the results; owner is only handed to the ApiCallback superclass.
     */
    public GroupPageCallback(GroupFragment fragment, GroupFragment owner, int action) {
        super(owner);
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onError(ApiException apiException) {
        switch (this.action) {
            case 0:
                // The refresh spinner stops on both branches below.
                fragment.swipeRefresh.setRefreshing(false);
                if (fragment.page == null) {
                    // Retry runs GroupFragmentAction code 8, which reloads the group.
                    fragment.stateView.showError(apiException, new GroupFragmentAction(fragment, 8));
                    break;
                } else {
                    ViewUtils.showMessage(fragment.getView(), apiException.getMessage());
                    break;
                }
            default:
                // loading is cleared before renderGroup, so the render reflects the finished
                // request.
                fragment.loading = false;
                fragment.renderGroup();
                // The 401 check comes first, so an unauthorized error goes to login even if it
                // also has needProfile.
                boolean needLogin = apiException.code == 401;
                if (needLogin) {
                    NavHostFragment.findNavController(fragment).navigate(R.id.nav_login, null, null);
                    break;
                } else if (apiException.hasNonNullField("needProfile")) {
                    DialogBuilder dialogBuilder = new DialogBuilder(fragment.requireContext());
                    AlertParams params = dialogBuilder.params;
                    params.title = "Сначала анкета";
                    params.message = "Чтобы записаться, нужна анкета в этом городе: уровень видят участники и организатор.";
                    // The positive button runs CancelDialogClickListener code 2, which opens the
                    // profile form.
                    dialogBuilder.setPositiveButton("Заполнить", new CancelDialogClickListener(fragment, 2));
                    params.negativeButtonText = "Позже";
                    dialogBuilder.show();
                    break;
                } else {
                    ViewUtils.showMessage(fragment.getView(), apiException.getMessage());
                    break;
                }
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.action) {
            case 0:
                GroupPage loaded = (GroupPage) result;
                fragment.page = loaded;
                fragment.stateView.hideAll();
                fragment.swipeRefresh.setRefreshing(false);
                fragment.renderGroup();
                break;
            default:
                GroupPage updated = (GroupPage) result;
                fragment.loading = false;
                fragment.page = updated;
                fragment.renderGroup();
                // The snackbar text is the done field of the returned page.
                ViewUtils.showMessage(fragment.getView(), updated.done);
                break;
        }
    }
}
