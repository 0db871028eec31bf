/*
 * Handles the catalog response for the player filter. It refills the fragment's districts and
 * clubs lists and refreshes the district and club labels, or shows the error message on the root
 * view. The pickers read these lists, so they stay empty until this runs.
 */
package app.booking2;

import android.view.View;

import app.core.ApiCallback;
import app.network2.ApiException;
import app.util.ViewUtils;
import ru.brarodex.app.data.model.Catalog;

/** Колбэк загрузки справочника: собирает списки и обновляет подписи района и клуба. */
public final class CatalogLoadCallback extends ApiCallback {
    public final PlayerSettingsFragment fragment;
    public final View rootView;

    public CatalogLoadCallback(PlayerSettingsFragment fragment, PlayerSettingsFragment owner, View rootView) {
        super(owner);
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public final void onSuccess(Object result) {
        final Catalog catalog = (Catalog) result;
        // Clearing first keeps reloads from duplicating entries; a null catalog list leaves the
        // matching list empty.
        this.fragment.districts.clear();
        this.fragment.clubs.clear();
        if (catalog.districts != null) {
            this.fragment.districts.addAll(catalog.districts);
        }
        if (catalog.clubs != null) {
            this.fragment.clubs.addAll(catalog.clubs);
        }
        // Must come after both fills, because updateLabels resolves the filter's ids against
        // these lists.
        this.fragment.updateLabels();
    }

    @Override
    public final void onError(ApiException e) {
        ViewUtils.showMessage(this.rootView, e.getMessage());
    }
}
