/*
 * Receives the result of a phone sign-in request. On success it finishes the login through
 * AuthHelper; on error it shows the server message and adjusts the form from flags carried by the
 * ApiException. The two flag checks are independent, so a single error can both reveal the name
 * field and replace the form.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.ApiCallback;
import app.network2.ApiException;

import app.util.ViewUtils;

import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.auth.PhoneLoginFragment;

public final class PhoneAuthCallback extends ApiCallback {
    public final PhoneLoginFragment fragment;
    public final View confirmButton;
    public final View rootView;
    public final TextView messageText;
    public final View nameLayout;
    public final EditText nameInput;
    public final View codeRow;
    public final View submitButton;

    /**
     * host goes to ApiCallback. Note the parameter order: the first view is rootView and the
     * second is confirmButton.
     */
    public PhoneAuthCallback(PhoneLoginFragment phoneLoginFragment, Fragment host, View rootView, View confirmButton, TextView messageText, View nameLayout, EditText nameInput, View codeRow, View submitButton) {
        super(host);
        this.fragment = phoneLoginFragment;
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.messageText = messageText;
        this.nameLayout = nameLayout;
        this.nameInput = nameInput;
        this.codeRow = codeRow;
        this.submitButton = submitButton;
    }

    @Override
    public void onSuccess(Object result) {
        Generic.Auth auth = (Generic.Auth) result;
        PhoneLoginFragment phoneLoginFragment = this.fragment;
        // The fragment's timeout is cancelled and the keyboard hidden before
        // AuthHelper.completeLogin takes the Auth reply.
        phoneLoginFragment.cancelTimeout();
        ViewUtils.hideKeyboard(this.rootView);
        AuthHelper.completeLogin(phoneLoginFragment, auth);
    }

    @Override
    public void onError(ApiException error) {
        // Every error re-enables submit and shows the exception's message as is.
        this.confirmButton.setEnabled(true);
        this.messageText.setText(error.getMessage());
        this.messageText.setVisibility(View.VISIBLE);
        if (error.hasNonNullField("needName")) {
            ViewUtils.setVisible(this.nameLayout, true);
            // needName reveals the name field, sets codeRequested to true and focuses the name
            // input.
            this.fragment.codeRequested = true;
            ViewUtils.showKeyboard(this.nameInput);
        }
        // fatal cancels the timeout and leaves only the error view visible.
        if (error.hasNonNullField("fatal")) {
            this.fragment.cancelTimeout();
            this.codeRow.setVisibility(View.GONE);
            this.submitButton.setVisibility(View.VISIBLE);
        }
    }
}
