/*
 * Runs the first submit step for either the email or the phone login screen, chosen by mode: 0
 * when built with an EmailLoginFragment, 1 with a PhoneLoginFragment. Both paths hide the old
 * error and disable the submit button before posting, leaving the callback to re-enable it. Email
 * mode rejects an empty address and posts it to the email start endpoint. Phone mode posts the
 * stored phone, the typed code and an optional name to the phone verify endpoint.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.brarodex.app.data.model.Generic;
import app.network2.ApiClient;
import ru.brarodex.app.ui.auth.EmailLoginFragment;
import ru.brarodex.app.ui.auth.PhoneLoginFragment;
import app.core.TextFormat;

public final class LoginSubmitTask implements Runnable {
    /**
     * Set by whichever constructor was used, and run casts fragment to match, so mode and fragment
     * type must stay paired.
     */
    public final int mode;
    public final Fragment fragment;
    public final TextView errorView;
    public final View submitButton;
    public final View sentPanel;
    public final EditText inputField;
    public final View nameRow;
    public final View formPanel;
    public final View codePanel;
    public final EditText nameInput;

    public LoginSubmitTask(EmailLoginFragment fragment, TextView errorView, EditText inputField, View submitButton,
                           View nameRow, View sentPanel, View formPanel, EditText nameInput, EditText codeInput) {
        this.mode = 0;
        this.fragment = fragment;
        this.errorView = errorView;
        this.inputField = inputField;
        this.submitButton = submitButton;
        this.nameRow = nameRow;
        this.sentPanel = sentPanel;
        this.formPanel = formPanel;
        this.nameInput = nameInput;
        // In email mode codePanel holds the code EditText, and run casts it back; that cast works
        // only because this constructor stores an EditText here.
        this.codePanel = codeInput;
    }

    public LoginSubmitTask(PhoneLoginFragment fragment, TextView errorView, View submitButton, EditText inputField,
                           EditText nameInput, View nameRow, View sentPanel, View formPanel,
                           View codePanel) {
        this.mode = 1;
        this.fragment = fragment;
        this.errorView = errorView;
        this.submitButton = submitButton;
        this.inputField = inputField;
        this.nameInput = nameInput;
        this.nameRow = nameRow;
        this.sentPanel = sentPanel;
        this.formPanel = formPanel;
        this.codePanel = codePanel;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                EmailLoginFragment fragment = (EmailLoginFragment) this.fragment;
                errorView.setVisibility(View.GONE);
                String email = TextFormat.textOf(inputField);
                // An empty address stops here with a local message and no request. The button
                // stays enabled because it was never disabled.
                if (email.isEmpty()) {
                    errorView.setText("Введите адрес почты");
                    errorView.setVisibility(View.VISIBLE);
                    break;
                }
                submitButton.setEnabled(false);
                ApiClient.instance.post(
                        ApiClient.instance.newRequest("/auth/email/start").build(),
                        ApiClient.paramsOf("email", email),
                        Generic.EmailStart.class,
                        new EmailStartCallback(fragment, fragment, submitButton, nameRow, sentPanel, formPanel, nameInput, (EditText) codePanel, errorView)
                );
                break;
            }
            case 1: {
                PhoneLoginFragment fragment = (PhoneLoginFragment) this.fragment;
                errorView.setVisibility(View.GONE);
                submitButton.setEnabled(false);
                ApiClient.instance.post(
                        ApiClient.instance.newRequest("/auth/phone/verify").build(),
                        ApiClient.paramsOf("phone", fragment.phone, "code", TextFormat.textOf(inputField), "name", fragment.codeRequested ? TextFormat.textOf(nameInput) : null),
                        Generic.Auth.class,
                        new PhoneAuthCallback(fragment, fragment, nameRow, submitButton, errorView, sentPanel, nameInput, formPanel, codePanel)
                );
                break;
            }
        }
    }
}
