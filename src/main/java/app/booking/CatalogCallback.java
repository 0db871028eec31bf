/*
 * Applies a catalog response to a GroupEditFragment. It refills the fragment's club list, resolves
 * the selected club against the new catalog, then refreshes the club view and the summary. A
 * failure only shows the message in a snackbar and leaves the list and selection as they were.
 */
package app.booking;

import android.os.Bundle;

import app.network2.ApiException;
import app.core.ApiCallback;
import app.util.ViewUtils;

import ru.brarodex.app.data.model.Catalog;
import ru.brarodex.app.ui.games.GroupEditFragment;

public final class CatalogCallback extends ApiCallback {
    public final GroupEditFragment fragment;
    public final Bundle args;

    /**
     * fragment receives the results; owner is only handed to the ApiCallback superclass.
     */
    public CatalogCallback(GroupEditFragment fragment, GroupEditFragment owner, Bundle args) {
        super(owner);
        this.fragment = fragment;
        this.args = args;
    }

    @Override
    public final void onError(ApiException apiException) {
        ViewUtils.showMessage(this.fragment.getView(), apiException.getMessage());
    }

    @Override
    public final void onSuccess(Object result) {
        Catalog catalog = (Catalog) result;
        Bundle bundle = this.args;
        GroupEditFragment groupEditFragment = this.fragment;
        // The list is cleared before adding, so a catalog with null clubs leaves it empty rather
        // than stale.
        groupEditFragment.clubs.clear();
        if (catalog.clubs != null) {
            groupEditFragment.clubs.addAll(catalog.clubs);
        }
        // A "club" argument above 0 preselects a club only when none is selected yet; a missing
        // bundle or key counts as 0.
        if (groupEditFragment.club == null && (bundle == null ? 0 : bundle.getInt("club", 0)) > 0) {
            groupEditFragment.club = catalog.club(bundle.getInt("club", 0));
        }
        if (groupEditFragment.club != null) {
            // Looks up the selected club again by id, so the fragment holds the catalog's own
            // entry for that id.
            groupEditFragment.club = catalog.club(groupEditFragment.club.id);
        }
        groupEditFragment.updateClubView();
        groupEditFragment.updateSummary();
    }
}
