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
    public final View submitButton;
    public final View loadingView;
    public final TextView messageText;
    public final View nameLayout;
    public final EditText nameInput;
    public final View formView;
    public final View errorView;

    /**
     * host goes to ApiCallback. Note the parameter order: the first view is loadingView and the
     * second is submitButton.
     */
    public PhoneAuthCallback(PhoneLoginFragment phoneLoginFragment, Fragment host, View view, View view2, TextView textView, View view3, EditText editText, View view4, View view5) {
        super(host);
        this.fragment = phoneLoginFragment;
        this.loadingView = view;
        this.submitButton = view2;
        this.messageText = textView;
        this.nameLayout = view3;
        this.nameInput = editText;
        this.formView = view4;
        this.errorView = view5;
    }

    @Override
    public void onSuccess(Object obj) {
        Generic.Auth auth = (Generic.Auth) obj;
        PhoneLoginFragment phoneLoginFragment = this.fragment;
        // The fragment's timeout is cancelled and the keyboard hidden before
        // AuthHelper.completeLogin takes the Auth reply.
        phoneLoginFragment.cancelTimeout();
        ViewUtils.hideKeyboard(this.loadingView);
        AuthHelper.completeLogin(phoneLoginFragment, auth);
    }

    @Override
    public void onError(ApiException apiException) {
        // Every error re-enables submit and shows the exception's message as is.
        this.submitButton.setEnabled(true);
        this.messageText.setText(apiException.getMessage());
        this.messageText.setVisibility(View.VISIBLE);
        if (apiException.hasNonNullField("needName")) {
            ViewUtils.setVisible(this.nameLayout, true);
            // needName reveals the name field, sets codeRequested to true and focuses the name
            // input.
            this.fragment.codeRequested = true;
            ViewUtils.showKeyboard(this.nameInput);
        }
        // fatal cancels the timeout and leaves only the error view visible.
        if (apiException.hasNonNullField("fatal")) {
            this.fragment.cancelTimeout();
            this.formView.setVisibility(View.GONE);
            this.errorView.setVisibility(View.VISIBLE);
        }
    }
}
