/*
 * Completes requests started from GamesFragment, such as offer deletion in DialogClickListener. An
 * error's message is shown on the fragment's view, and success reloads the games list.
 */
package app.booking;

import androidx.fragment.app.Fragment;

import app.core.ApiCallback;
import app.network2.ApiException;
import app.util.ViewUtils;
import ru.brarodex.app.ui.games.GamesFragment;

public final class GamesCallback extends ApiCallback {
    public final GamesFragment fragment;

    public GamesCallback(GamesFragment fragment, Fragment owner) {
        super(owner);
        this.fragment = fragment;
    }

    @Override
    public final void onError(ApiException error) {
        ViewUtils.showMessage(fragment.getView(), error.getMessage());
    }

    @Override
    public final void onSuccess(Object result) {
        fragment.loadGames();
    }
}
