/*
 * Posts the code from the email login form to the email verify endpoint on click. It hides the old
 * error and disables the submit button before posting, so repeat taps cannot post again while a
 * request is pending. The request carries the email stored on the fragment, the typed code and,
 * only when fragment.codeSent is true, the typed name. EmailVerifyCallback handles the reply.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ru.brarodex.app.data.model.Generic;
import app.network2.ApiClient;
import ru.brarodex.app.ui.auth.EmailLoginFragment;
import app.core.TextFormat;

public final class EmailVerifyClickListener implements View.OnClickListener {
    public final EmailLoginFragment fragment;
    public final TextView errorView;
    public final View submitButton;
    public final EditText codeInput;
    public final EditText nameInput;
    public final View sentPanel;
    public final View nameRow;
    public final View retryPanel;
    public final View codePanel;

    public EmailVerifyClickListener(EmailLoginFragment fragment, TextView errorView, View submitButton,
                                    EditText codeInput, EditText nameInput, View sentPanel,
                                    View nameRow, View retryPanel, View codePanel) {
        this.fragment = fragment;
        this.errorView = errorView;
        this.submitButton = submitButton;
        this.codeInput = codeInput;
        this.nameInput = nameInput;
        this.sentPanel = sentPanel;
        this.nameRow = nameRow;
        this.retryPanel = retryPanel;
        this.codePanel = codePanel;
    }

    @Override
    public final void onClick(View view) {
        EmailLoginFragment fragment = this.fragment;
        errorView.setVisibility(View.GONE);
        submitButton.setEnabled(false);
        ApiClient.instance.post(
                ApiClient.instance.newRequest("/auth/email/verify").build(),
                ApiClient.paramsOf("email", fragment.email, "code", TextFormat.textOf(codeInput), "name", fragment.codeSent ? TextFormat.textOf(nameInput) : null),
                Generic.Auth.class,
                new EmailVerifyCallback(fragment, fragment, sentPanel, submitButton, errorView, nameRow, retryPanel, codePanel)
        );
    }
}
