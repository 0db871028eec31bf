/*
 * Handles the server's reply to a phone-login start request by moving the login screen from phone
 * entry to the confirmation step. On success it copies the reply's phone, new-user flag, channel
 * and expiry into the PhoneLoginFragment. It then shows or hides the code field, call button, wait
 * text, retry row and name group according to the channel. For the "callid" channel it starts a
 * PhoneStatusPoller and stores it as the fragment's timeoutTask, which PhoneStatusCallback
 * compares against to tell the current poll chain from stale ones. Either outcome enables the
 * phone and resend views again.
 */
package app.ui.listeners;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import app.core.ApiCallback;
import app.network2.ApiException;
import app.util.ViewUtils;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.auth.PhoneLoginFragment;

public final class PhoneStartCallback extends PhoneConfirmHandler {
    public final View submitButton;
    public final View resendButton;
    public final View codeGroup;
    public final View newUserGroup;
    public final TextInputLayout codeInputLayout;
    public final View callButton;
    public final TextView hintText;
    public final EditText nameInput;
    public final View focusTarget;
    public final PhoneLoginFragment fragment;
    public final EditText codeInput;
    public final TextView errorText;
    public final LoginSubmitTask verifiedAction;
    public final TextView callWaitText;
    public final View confirmButton;

    public PhoneStartCallback(PhoneLoginFragment fragment, Fragment owner, View submitButton, View resendButton, View codeGroup, View newUserGroup, TextInputLayout codeInputLayout, View callButton, TextView callWaitText, View confirmButton, EditText codeInput, TextView errorText, LoginSubmitTask loginSubmitTask, TextView hintText, EditText nameInput, View focusTarget) {
        super(owner);
        this.fragment = fragment;
        this.submitButton = submitButton;
        this.resendButton = resendButton;
        this.codeGroup = codeGroup;
        this.newUserGroup = newUserGroup;
        this.codeInputLayout = codeInputLayout;
        this.callButton = callButton;
        this.callWaitText = callWaitText;
        this.confirmButton = confirmButton;
        this.codeInput = codeInput;
        this.errorText = errorText;
        this.verifiedAction = loginSubmitTask;
        this.hintText = hintText;
        this.nameInput = nameInput;
        this.focusTarget = focusTarget;
    }

    @Override
    public final void onError(ApiException error) {
        // Enabling these views again lets the user retry; the exception message is shown as is.
        this.submitButton.setEnabled(true);
        this.resendButton.setEnabled(true);
        String message = error.getMessage();
        TextView errorView = this.errorText;
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSuccess(Object result) {
        String resendLabel;
        String newUserNote;
        Generic.PhoneStart phoneStart = (Generic.PhoneStart) result;
        View submitView = this.submitButton;
        submitView.setEnabled(true);
        View resendView = this.resendButton;
        resendView.setEnabled(true);
        PhoneLoginFragment phoneLoginFragment = this.fragment;
        // isNew is stored in codeRequested, so below codeRequested true means a new user who must
        // also enter a name.
        phoneLoginFragment.phone = phoneStart.phone;
        phoneLoginFragment.codeRequested = phoneStart.isNew;
        String channel = phoneStart.channel;
        // A reply without a channel is treated as "telegram", so the fragment's channel is never
        // null after this.
        if (channel == null) {
            channel = "telegram";
        }
        phoneLoginFragment.channel = channel;
        // expiresAt is later compared with System.currentTimeMillis() in PhoneStatusCallback to
        // show the seconds left.
        phoneLoginFragment.lastRequestTime = phoneStart.expiresAt;
        // byCall marks a code taken from an incoming call; byCallId marks the "callid" flow, where
        // the user places the call and types no code.
        boolean byCall = "call".equals(channel);
        boolean byCallId = "callid".equals(phoneLoginFragment.channel);
        submitView.setVisibility(View.GONE);
        View codeView = this.codeGroup;
        codeView.setVisibility(View.VISIBLE);
        boolean isNewUser = phoneLoginFragment.codeRequested;
        View newUserView = this.newUserGroup;
        ViewUtils.setVisible(newUserView, isNewUser);
        TextInputLayout codeLayout = this.codeInputLayout;
        ViewUtils.setVisible(codeLayout, !byCallId);
        View callView = this.callButton;
        ViewUtils.setVisible(callView, byCallId);
        TextView waitText = this.callWaitText;
        ViewUtils.setVisible(waitText, byCallId);
        View confirmRow = this.confirmButton;
        // During a callid wait this row is hidden for a returning user; the same view goes to
        // PhoneStatusPoller as its submitButton, and PhoneStatusCallback shows it once the call is
        // verified.
        ViewUtils.setVisible(confirmRow, !byCallId || phoneLoginFragment.codeRequested);
        EditText codeField = this.codeInput;
        codeField.setText("");
        if (!byCallId) {
            int codeLength = phoneStart.codeLength;
            // A missing or non-positive length falls back per channel: codeLength 0 on "call"
            // allows 4 digits, on "telegram" 6.
            if (codeLength <= 0) {
                codeLength = byCall ? 4 : 6;
            }
            codeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
            codeLayout.setHint(byCall ? "Последние 4 цифры входящего номера" : "Код из Telegram");
        } else {
            TextView callText = (TextView) callView;
            callText.setText("Позвонить " + PhoneLoginFragment.formatPhone(phoneStart.confirmNumber));
            callView.setOnClickListener(new ChoiceClickListener(this, phoneStart, this.errorText, 1));
            waitText.setText("Ждём ваш звонок…");
            // Cancelling first ends any earlier poll chain, so only the poller stored in
            // timeoutTask keeps rescheduling itself; its first status check runs 3 seconds later.
            phoneLoginFragment.cancelTimeout();
            PhoneStatusPoller timeoutTask = new PhoneStatusPoller(phoneLoginFragment, waitText, confirmRow, this.verifiedAction);
            phoneLoginFragment.timeoutTask = timeoutTask;
            phoneLoginFragment.handler.postDelayed(timeoutTask, 3000L);
        }
        String hint = phoneStart.hint;
        if (hint == null) {
            hint = "";
        }
        if (phoneLoginFragment.codeRequested) {
            newUserNote = " Вы здесь впервые: напишите, как вас называть.";
        } else {
            newUserNote = "";
        }
        // hint may be null; for a new user an extra sentence asking for a name is appended, so a
        // null hint yields just that sentence with its leading space.
        this.hintText.setText(hint.concat(newUserNote));
        TextView resendText = (TextView) resendView;
        // Switching to Telegram is offered only when the current channel is another one and the
        // server allows it; the wording differs between the "call" and "callid" flows.
        if (!"telegram".equals(phoneLoginFragment.channel) && phoneStart.canTelegram) {
            if (byCall) {
                resendLabel = "Звонок не пришёл — прислать код в Telegram";
            } else {
                resendLabel = "Не получается позвонить — прислать код в Telegram";
            }
        } else {
            resendLabel = "Отправить код ещё раз";
        }
        resendText.setText(resendLabel);
        // The tag is "telegram" under exactly the condition that offers switching, otherwise the
        // current channel, so a resend keeps it; channel is reused here.
        if ("telegram".equals(phoneLoginFragment.channel) || !phoneStart.canTelegram) {
            channel = phoneLoginFragment.channel;
        } else {
            channel = "telegram";
        }
        resendView.setTag(channel);
        // Focus goes to the name for new users and to the code field when a code is expected; the
        // keyboard is hidden while waiting for a callid call.
        if (phoneLoginFragment.codeRequested) {
            ViewUtils.showKeyboard(this.nameInput);
        } else if (!byCallId) {
            ViewUtils.showKeyboard(codeField);
        } else {
            ViewUtils.hideKeyboard(this.focusTarget);
        }
    }
}
