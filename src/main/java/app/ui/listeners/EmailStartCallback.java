/*
 * Applies the reply of the email start request to the email login screen. On error it re-enables
 * the submit button and shows the server message. On success it stores the returned email and
 * isNew flag on the fragment, hides the submit button and shows the verify panel. It also shows
 * the name row only for a new user, fills in the sent-to message and puts the keyboard on one of
 * two inputs.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Generic;
import app.network2.ApiException;
import ru.brarodex.app.ui.auth.EmailLoginFragment;
import app.core.ApiCallback;
import app.util.ViewUtils;

public final class EmailStartCallback extends ApiCallback {
    public final EmailLoginFragment fragment;
    public final View submitButton;
    public final View verifyPanel;
    public final View nameRow;
    public final View sentContainer;
    public final EditText emailInput;
    public final EditText nameInput;
    public final TextView errorView;

    public EmailStartCallback(EmailLoginFragment fragment, Fragment owner, View submitButton, View verifyPanel,
                              View nameRow, View sentContainer, EditText emailInput, EditText nameInput, TextView errorView) {
        super(owner);
        this.fragment = fragment;
        this.submitButton = submitButton;
        this.verifyPanel = verifyPanel;
        this.nameRow = nameRow;
        this.sentContainer = sentContainer;
        this.emailInput = emailInput;
        this.nameInput = nameInput;
        this.errorView = errorView;
    }

    @Override
    public final void onError(ApiException error) {
        submitButton.setEnabled(true);
        errorView.setText(error.getMessage());
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSuccess(Object result) {
        Generic.EmailStart start = (Generic.EmailStart) result;
        submitButton.setEnabled(true);
        EmailLoginFragment fragment = this.fragment;
        // fragment.email and fragment.codeSent are what EmailVerifyClickListener later sends, so
        // verification uses the server's email value rather than the field's text.
        fragment.email = start.email;
        fragment.codeSent = start.isNew;
        this.submitButton.setVisibility(View.GONE);
        this.verifyPanel.setVisibility(View.VISIBLE);
        ViewUtils.setVisible(this.nameRow, fragment.codeSent);
        // text view telling where the letter was sent
        ((TextView) this.sentContainer.findViewById(R.id.hint)).setText("Письмо ушло на " + fragment.email + ". Если его нет пару минут, проверьте «Спам»." + (fragment.codeSent ? " Вы здесь впервые: напишите, как вас называть." : ""));
        // LoginSubmitTask passes its name input as emailInput and its code field as nameInput. A
        // new user (codeSent true) therefore lands on the name input, and a returning user lands
        // on the code field.
        ViewUtils.showKeyboard(fragment.codeSent ? this.emailInput : this.nameInput);
    }
}
