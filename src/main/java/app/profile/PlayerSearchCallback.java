/*
 * Handles the result of a player rating search started from the profile edit screen. An empty or
 * missing player list only shows an error on the fragment's view. Otherwise each found player
 * becomes one row of a pick-list dialog, and a click on a row goes to PlayerSearchClickListener
 * together with the full result and the original query.
 */
package app.profile;

import androidx.fragment.app.Fragment;

import alert.AlertParams;
import app.core.ApiCallback;
import dialog.DialogBuilder;
import app.network2.ApiException;
import app.util.ViewUtils;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.me.ProfileEditFragment;

public final class PlayerSearchCallback extends ApiCallback {
    public final ProfileEditFragment fragment;
    public final String query;

    /**
     * The first fragment is used for views and dialogs, and the second is passed only to the
     * ApiCallback base.
     */
    public PlayerSearchCallback(ProfileEditFragment fragment, ProfileEditFragment f, String query) {
        super(f);
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public final void onSuccess(Object o) {
        Generic.RatingSearch result = (Generic.RatingSearch) o;
        Fragment f = fragment;
        if (result.players == null || result.players.isEmpty()) {
            ViewUtils.showError(f.getView(), "Никого не нашли. Проверьте написание или вставьте ссылку руками.");
            return;
        }
        String[] items = new String[result.players.size()];
        for (int i = 0; i < items.length; i++) {
            Generic.Found p = result.players.get(i);
            // Each row is the name, a separator, the city (empty when null) and, only when a
            // rating is set, another separator and the rating; for example, no city and rating
            // 1500 gives "name ·  · 1500".
            items[i] = p.name + " · " + (p.city != null ? p.city : "") + (p.rating != null ? " · " + p.rating : "");
        }
        DialogBuilder b = new DialogBuilder(f.requireContext());
        AlertParams params = (AlertParams) b.params;
        params.title = "Кто из них вы?";
        params.items = items;
        // Row positions match indexes into result.players because the rows were filled in list
        // order.
        params.itemClickListener = new PlayerSearchClickListener(this, result, query);
        params.negativeButtonText = "Никто";
        b.show();
    }

    @Override
    public final void onError(ApiException e) {
        ViewUtils.showError(fragment.getView(), e.getMessage());
    }
}
