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
    public PlayerSearchCallback(ProfileEditFragment fragment, ProfileEditFragment owner, String query) {
        super(owner);
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public final void onSuccess(Object response) {
        Generic.RatingSearch result = (Generic.RatingSearch) response;
        Fragment screen = fragment;
        if (result.players == null || result.players.isEmpty()) {
            ViewUtils.showMessage(screen.getView(), "Никого не нашли. Проверьте написание или вставьте ссылку руками.");
            return;
        }
        String[] items = new String[result.players.size()];
        for (int i = 0; i < items.length; i++) {
            Generic.Found found = result.players.get(i);
            // Each row is the name, a separator, the city (empty when null) and, only when a
            // rating is set, another separator and the rating; for example, no city and rating
            // 1500 gives "name ·  · 1500".
            items[i] = found.name + " · " + (found.city != null ? found.city : "") + (found.rating != null ? " · " + found.rating : "");
        }
        DialogBuilder builder = new DialogBuilder(screen.requireContext());
        AlertParams params = builder.params;
        params.title = "Кто из них вы?";
        params.items = items;
        // Row positions match indexes into result.players because the rows were filled in list
        // order.
        params.onClickListener = new PlayerSearchClickListener(this, result, query);
        params.negativeButtonText = "Никто";
        builder.show();
    }

    @Override
    public final void onError(ApiException e) {
        ViewUtils.showMessage(fragment.getView(), e.getMessage());
    }
}
