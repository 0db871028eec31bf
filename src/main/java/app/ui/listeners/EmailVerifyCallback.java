/*
 * Applies the reply of the email verify request. An error re-enables the verify button and shows
 * the server message, and two optional fields in the error change which parts of the form are
 * shown. Success hides the keyboard and finishes login through AuthHelper.completeLogin.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.brarodex.app.data.model.Generic;
import app.network2.ApiException;
import ru.brarodex.app.ui.auth.EmailLoginFragment;
import app.core.ApiCallback;
import app.util.ViewUtils;

public final class EmailVerifyCallback extends ApiCallback {
    public final EmailLoginFragment fragment;
    public final View submitButton;
    public final View verifyButton;
    public final TextView errorView;
    public final View nameRow;
    public final View retryPanel;
    public final View codePanel;

    public EmailVerifyCallback(EmailLoginFragment fragment, Fragment lifecycleOwner, View submitButton,
                               View verifyButton, TextView errorView, View nameRow, View retryPanel, View codePanel) {
        super(lifecycleOwner);
        this.fragment = fragment;
        this.submitButton = submitButton;
        this.verifyButton = verifyButton;
        this.errorView = errorView;
        this.nameRow = nameRow;
        this.retryPanel = retryPanel;
        this.codePanel = codePanel;
    }

    @Override
    public final void onError(ApiException error) {
        verifyButton.setEnabled(true);
        errorView.setText(error.getMessage());
        errorView.setVisibility(View.VISIBLE);
        // needName shows the name row and sets codeSent, so the next EmailVerifyClickListener
        // click includes the typed name.
        if (error.hasNonNullField("needName")) {
            ViewUtils.setVisible(nameRow, true);
            fragment.codeSent = true;
        }
        // A fatal error hides the retry panel and shows the code panel again. The two checks are
        // independent, so one error can trigger both.
        if (error.hasNonNullField("fatal")) {
            retryPanel.setVisibility(View.GONE);
            codePanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onSuccess(Object result) {
        Generic.Auth auth = (Generic.Auth) result;
        ViewUtils.hideKeyboard(submitButton);
        AuthHelper.completeLogin(fragment, auth);
    }
}
