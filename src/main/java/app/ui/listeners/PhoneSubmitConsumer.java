/*
 * Validates the typed phone number and starts phone sign-in. accept takes an optional channel
 * string, checks that the number has at least ten digits, locks the send and resend buttons,
 * cancels the fragment's pending timeout and posts to /auth/phone/start. Apart from the error text
 * and the two buttons, the views it holds are not touched here; they are handed on to
 * PhoneStartCallback, which receives the Generic.PhoneStart reply. ValueClickListener kinds 1
 * and 2 call accept with a fixed string or a view's tag.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.core.TextFormat;
import okhttp3.HttpUrl;
import app.network2.ApiClient;

import com.google.android.material.textfield.TextInputLayout;

import java.util.LinkedHashMap;
import java.util.function.Consumer;

import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.auth.PhoneLoginFragment;

/**
 * Implements the raw Consumer type, so accept receives an Object and casts it to String.
 */
public final class PhoneSubmitConsumer implements Consumer {
    public final EditText codeInput;
    public final TextView codeHint;
    public final View callButton;
    public final EditText phoneInput;
    public final TextInputLayout codeInputLayout;
    public final TextView errorText;
    public final PhoneLoginFragment fragment;
    public final TextView hintText;
    public final View rootView;
    public final View nameRow;
    public final View resendButton;
    public final View submitButton;
    public final EditText nameInput;
    public final View confirmButton;
    public final LoginSubmitTask loginTask;
    public final View codeRow;

    /**
     * Only stores references: views of one PhoneLoginFragment, plus a LoginSubmitTask passed
     * through unchanged.
     */
    public PhoneSubmitConsumer(PhoneLoginFragment fragment, TextView errorText, EditText phoneInput, View submitButton, View resendButton, View codeRow, View nameRow, TextInputLayout codeInputLayout, View callButton, TextView codeHint, View confirmButton, EditText codeInput, LoginSubmitTask loginTask, TextView hintText, EditText nameInput, View rootView) {
        this.fragment = fragment;
        this.errorText = errorText;
        this.phoneInput = phoneInput;
        this.submitButton = submitButton;
        this.resendButton = resendButton;
        this.codeRow = codeRow;
        this.nameRow = nameRow;
        this.codeInputLayout = codeInputLayout;
        this.callButton = callButton;
        this.codeHint = codeHint;
        this.confirmButton = confirmButton;
        this.codeInput = codeInput;
        this.loginTask = loginTask;
        this.hintText = hintText;
        this.nameInput = nameInput;
        this.rootView = rootView;
    }

    @Override
    public void accept(Object value) {
        // The channel may be null; the request then carries only the phone.
        String channel = (String) value;
        PhoneLoginFragment phoneLoginFragment = fragment;
        phoneLoginFragment.getClass();
        // Hidden first, so an error from an earlier attempt does not stay on screen when this
        // attempt passes.
        errorText.setVisibility(View.GONE);
        String phone = TextFormat.textOf(phoneInput);
        // Only digits are counted, so formatting is ignored. "(999) 000-00-00" has 10 digits and
        // passes, while "999 00" has 5 and shows the error without sending any request.
        if (phone.replaceAll("\\D", "").length() < 10) {
            errorText.setText("Введите полный номер телефона");
            errorText.setVisibility(View.VISIBLE);
            return;
        }
        // Both buttons stay disabled while the request is in flight. Nothing in this method
        // enables them again; that is left to PhoneStartCallback.
        submitButton.setEnabled(false);
        resendButton.setEnabled(false);
        // Any pending timeout is cancelled before a new start request is sent.
        phoneLoginFragment.cancelTimeout();
        ApiClient client = ApiClient.instance;
        HttpUrl request = client.newRequest("/auth/phone/start").build();
        // The LinkedHashMap keeps "phone" ahead of "channel", in the order given.
        LinkedHashMap params = channel == null ? ApiClient.paramsOf("phone", phone) : ApiClient.paramsOf("phone", phone, "channel", channel);
        // Fields are copied to locals and passed, with the fragment twice, to PhoneStartCallback.
        // Note that the callback takes errorText after codeInput, not in field order.
        View submitButton = this.submitButton;
        View resendButton = this.resendButton;
        View codeRow = this.codeRow;
        View nameRow = this.nameRow;
        TextInputLayout codeInputLayout = this.codeInputLayout;
        View callButton = this.callButton;
        TextView codeHint = this.codeHint;
        View confirmButton = this.confirmButton;
        EditText codeInput = this.codeInput;
        LoginSubmitTask loginTask = this.loginTask;
        TextView hintText = this.hintText;
        EditText nameInput = this.nameInput;
        View rootView = this.rootView;
        TextView errorText = this.errorText;
        client.post(request, params, Generic.PhoneStart.class, new PhoneStartCallback(phoneLoginFragment, phoneLoginFragment, submitButton, resendButton, codeRow, nameRow, codeInputLayout, callButton, codeHint, confirmButton, codeInput, errorText, loginTask, hintText, nameInput, rootView));
    }
}
