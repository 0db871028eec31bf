/*
 * Handles the server's reply to a bot login request. On failure it re-enables the submit button
 * and shows the server message; when the error also carries a non-null "fatal" field, it clears
 * the pending login and hands control to fatalAction. On success it clears the pending login,
 * hides the keyboard and passes the auth result and the fragment to AuthHelper.completeLogin.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.network2.ApiException;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.auth.BotLoginFragment;

import app.core.ApiCallback;
import app.actions.RestartBotLoginAction;
import app.util.ViewUtils;
import session.Session;

public final class BotLoginCallback extends ApiCallback {
    public final BotLoginFragment fragment;
    public final View rootView;
    public final View submitButton;
    public final TextView errorView;
    public final RestartBotLoginAction fatalAction;

    public BotLoginCallback(BotLoginFragment fragment, Fragment owner, View rootView, View submitButton,
                            TextView errorView, RestartBotLoginAction fatalAction) {
        super(owner);
        this.fragment = fragment;
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.errorView = errorView;
        this.fatalAction = fatalAction;
    }

    @Override
    public final void onError(ApiException error) {
        submitButton.setEnabled(true);
        errorView.setText(error.getMessage());
        errorView.setVisibility(View.VISIBLE);
        // The pending login is reset to null and zero before fatalAction runs, so whatever that
        // action starts finds no pending login left in Session.
        if (error.hasNonNullField("fatal")) {
            Session.setPendingLogin(null, 0L);
            fatalAction.run();
        }
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast holds only if the request was posted with Generic.Auth as its response type.
        Generic.Auth auth = (Generic.Auth) result;
        Session.setPendingLogin(null, 0L);
        ViewUtils.hideKeyboard(rootView);
        AuthHelper.completeLogin(fragment, auth);
    }
}
