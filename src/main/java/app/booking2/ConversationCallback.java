/*
 * On success, takes the id from the returned Ok and navigates to the booking destination with it
 * under "id". On failure, shows the exception message in a snackbar on the fragment's view.
 */
package app.booking2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.players.PlayerFragment;

import app.network2.ApiException;

import app.core.ApiCallback;
import app.util.ViewUtils;

/** Диалог с игроком: ответ — переход в чат. Ошибка — текстом в {@link ApiCallback#onError}. */
public final class ConversationCallback extends ApiCallback {
    public final PlayerFragment fragment;
    /**
     * The same fragment is passed twice: once to the ApiCallback base and once kept here for
     * navigation and snackbars.
     */
    public ConversationCallback(PlayerFragment fragment, Fragment owner) { super(owner); this.fragment = fragment; }
    @Override public final void onSuccess(Object result) {
        Generic.Ok ok = (Generic.Ok) result;
        Bundle args = new Bundle();
        args.putInt("id", ok.id);
        NavHostFragment.findNavController(fragment).navigate(R.id.booking, args, null);
    }
    @Override public final void onError(ApiException e) { ViewUtils.showMessage(fragment.getView(), e.getMessage()); }
}
