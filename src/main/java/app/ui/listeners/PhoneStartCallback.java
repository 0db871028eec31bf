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
    public final View phoneGroup;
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
    public final View retryGroup;

    public PhoneStartCallback(PhoneLoginFragment fragment, Fragment activity, View phoneGroup, View resendButton, View codeGroup, View newUserGroup, TextInputLayout codeInputLayout, View callButton, TextView callWaitText, View retryGroup, EditText codeInput, TextView errorText, LoginSubmitTask loginSubmitTask, TextView hintText, EditText nameInput, View focusTarget) {
        super(activity);
        this.fragment = fragment;
        this.phoneGroup = phoneGroup;
        this.resendButton = resendButton;
        this.codeGroup = codeGroup;
        this.newUserGroup = newUserGroup;
        this.codeInputLayout = codeInputLayout;
        this.callButton = callButton;
        this.callWaitText = callWaitText;
        this.retryGroup = retryGroup;
        this.codeInput = codeInput;
        this.errorText = errorText;
        this.verifiedAction = loginSubmitTask;
        this.hintText = hintText;
        this.nameInput = nameInput;
        this.focusTarget = focusTarget;
    }

    @Override
    public final void onError(ApiException apiException) {
        // Enabling these views again lets the user retry; the exception message is shown as is,
        // and visibility 0 is View.VISIBLE.
        this.phoneGroup.setEnabled(true);
        this.resendButton.setEnabled(true);
        String message = apiException.getMessage();
        TextView textView = this.errorText;
        textView.setText(message);
        textView.setVisibility(0);
    }

    @Override
    public final void onSuccess(Object obj) {
        String str;
        String str2;
        Generic.PhoneStart phoneStart = (Generic.PhoneStart) obj;
        View view = this.phoneGroup;
        view.setEnabled(true);
        View view2 = this.resendButton;
        view2.setEnabled(true);
        PhoneLoginFragment phoneLoginFragment = this.fragment;
        // isNew is stored in codeRequested, so below codeRequested true means a new user who must
        // also enter a name.
        phoneLoginFragment.phone = phoneStart.phone;
        phoneLoginFragment.codeRequested = phoneStart.isNew;
        String str3 = phoneStart.channel;
        // A reply without a channel is treated as "telegram", so the fragment's channel is never
        // null after this.
        if (str3 == null) {
            str3 = "telegram";
        }
        phoneLoginFragment.channel = str3;
        // expiresAt is later compared with System.currentTimeMillis() in PhoneStatusCallback to
        // show the seconds left.
        phoneLoginFragment.lastRequestTime = phoneStart.expiresAt;
        // z marks a code taken from an incoming call; equals marks the "callid" flow, where the
        // user places the call and types no code.
        boolean z = "call".equals(str3);
        boolean equals = "callid".equals(phoneLoginFragment.channel);
        view.setVisibility(8);
        View view3 = this.codeGroup;
        view3.setVisibility(0);
        boolean z2 = phoneLoginFragment.codeRequested;
        View view4 = this.newUserGroup;
        ViewUtils.setVisible(view4, z2);
        TextInputLayout textInputLayout = this.codeInputLayout;
        ViewUtils.setVisible(textInputLayout, !equals);
        View view5 = this.callButton;
        ViewUtils.setVisible(view5, equals);
        TextView textView = this.callWaitText;
        ViewUtils.setVisible(textView, equals);
        View view6 = this.retryGroup;
        // During a callid wait this row is hidden for a returning user; the same view goes to
        // PhoneStatusPoller as its submitButton, and PhoneStatusCallback shows it once the call is
        // verified.
        ViewUtils.setVisible(view6, !equals || phoneLoginFragment.codeRequested);
        EditText editText = this.codeInput;
        editText.setText("");
        if (!equals) {
            int i = phoneStart.codeLength;
            // A missing or non-positive length falls back per channel: codeLength 0 on "call"
            // allows 4 digits, on "telegram" 6.
            if (i <= 0) {
                i = z ? 4 : 6;
            }
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(i)});
            textInputLayout.setHint(z ? "Последние 4 цифры входящего номера" : "Код из Telegram");
        } else {
            TextView textView2 = (TextView) view5;
            textView2.setText("Позвонить " + PhoneLoginFragment.formatPhone(phoneStart.confirmNumber));
            view5.setOnClickListener(new ChoiceClickListener(this, phoneStart, this.errorText, 1));
            textView.setText("Ждём ваш звонок…");
            // Cancelling first ends any earlier poll chain, so only the poller stored in
            // timeoutTask keeps rescheduling itself; its first status check runs 3 seconds later.
            phoneLoginFragment.cancelTimeout();
            PhoneStatusPoller timeoutTask = new PhoneStatusPoller(phoneLoginFragment, textView, view6, this.verifiedAction);
            phoneLoginFragment.timeoutTask = timeoutTask;
            phoneLoginFragment.handler.postDelayed(timeoutTask, 3000L);
        }
        String str4 = phoneStart.hint;
        if (str4 == null) {
            str4 = "";
        }
        if (phoneLoginFragment.codeRequested) {
            str2 = " Вы здесь впервые: напишите, как вас называть.";
        } else {
            str2 = "";
        }
        // hint may be null; for a new user an extra sentence asking for a name is appended, so a
        // null hint yields just that sentence with its leading space.
        this.hintText.setText(str4.concat(str2));
        TextView textView3 = (TextView) view2;
        // Switching to Telegram is offered only when the current channel is another one and the
        // server allows it; the wording differs between the "call" and "callid" flows.
        if (!"telegram".equals(phoneLoginFragment.channel) && phoneStart.canTelegram) {
            if (z) {
                str = "Звонок не пришёл — прислать код в Telegram";
            } else {
                str = "Не получается позвонить — прислать код в Telegram";
            }
        } else {
            str = "Отправить код ещё раз";
        }
        textView3.setText(str);
        // The tag is "telegram" under exactly the condition that offers switching, otherwise the
        // current channel, so a resend keeps it; str3 is reused here.
        if ("telegram".equals(phoneLoginFragment.channel) || !phoneStart.canTelegram) {
            str3 = phoneLoginFragment.channel;
        } else {
            str3 = "telegram";
        }
        view2.setTag(str3);
        // Focus goes to the name for new users and to the code field when a code is expected; the
        // keyboard is hidden while waiting for a callid call.
        if (phoneLoginFragment.codeRequested) {
            ViewUtils.showKeyboard(this.nameInput);
        } else if (!equals) {
            ViewUtils.showKeyboard(editText);
        } else {
            ViewUtils.hideKeyboard(this.focusTarget);
        }
    }
}
