/*
 * Builds a phone-login screen that collects a number and, in a later step, a code and a name. The
 * screen inflates its layout, sets its texts and prefills the phone field. It then hands the
 * fragment and the needed views to a LoginSubmitTask for confirmation and to a PhoneSubmitConsumer
 * for submitting or resending the number. Those listener objects drive all further state changes.
 * The fragment holds a main-thread handler and one pending timeoutTask. cancelTimeout clears that
 * task, and onDestroyView calls it before the view goes away.
 */
package ru.brarodex.app.ui.auth;

import app.ui.listeners.ActionClickListener;
import app.ui.listeners.ValueClickListener;
import app.ui.listeners.LoginSubmitTask;
import app.ui.listeners.PhoneStatusPoller;
import app.ui.listeners.PhoneSubmitConsumer;

import app.clubs.ClubSearchWatcher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import app.util.ViewUtils;

import ru.brarodex.app.R;

/** Вход по номеру телефона с подтверждением звонком. */
public class PhoneLoginFragment extends Fragment {

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread; cancelTimeout
     * removes timeoutTask from this same queue.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The single task cancelTimeout knows how to remove; null means there is nothing to cancel.
     */
    public PhoneStatusPoller timeoutTask;

    public String phone;
    public String channel = "telegram";
    public long lastRequestTime;
    public boolean codeRequested;

    /**
     * Strips every non-digit, then formats only 11-digit numbers starting with 7: "7 (912)
     * 345-67-89" becomes "+7 912 345-67-89". Anything else is "+" plus its digits, so
     * "89123456789" gives "+89123456789", "" gives "+" and null gives "".
     */
    public static String formatPhone(String raw) {
        if (raw == null) return "";
        String digits = raw.replaceAll("\\D", "");
        if (digits.length() == 11 && digits.startsWith("7")) {
            return "+7 " + digits.substring(1, 4) + " " + digits.substring(4, 7)
                + "-" + digits.substring(7, 9) + "-" + digits.substring(9);
        }
        return "+" + digits;
    }

    /**
     * Can be called any number of times; with no pending task it only leaves the field null.
     */
    public final void cancelTimeout() {
        if (timeoutTask != null) handler.removeCallbacks(timeoutTask);
        timeoutTask = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_login, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.btn_back).setOnClickListener(new ActionClickListener(this, 3));
        ((TextView) view.findViewById(R.id.tv_header_title)).setText("Вход по номеру");
        ((TextView) view.findViewById(R.id.tv_toolbar_title)).setText("Вход по номеру");
        TextView tvHint = view.findViewById(R.id.tv_phone_hint);
        tvHint.setText("Введите номер: подтвердим его звонком, это бесплатно. Если со звонком не получится, пришлём код в Telegram.");

        TextInputLayout tilPhone = view.findViewById(R.id.til_phone);
        tilPhone.setHint("Номер телефона");
        EditText etPhone = view.findViewById(R.id.et_phone);
        EditText codeInput = view.findViewById(R.id.et_code);
        EditText nameInput = view.findViewById(R.id.et_name);
        codeInput.addTextChangedListener(new ClubSearchWatcher(codeInput, 2));
        etPhone.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        // Prefills only an empty field so restored user input is kept, and moves the cursor after
        // the prefix so typing continues from it.
        if (etPhone.getText().length() == 0) {
            etPhone.setText("+7 ");
            etPhone.setSelection(etPhone.getText().length());
        }

        TextView tvError = view.findViewById(R.id.tv_error);
        TextView tvCodeHint = view.findViewById(R.id.tv_code_hint);
        View btnSubmit = view.findViewById(R.id.btn_submit);
        View codeRow = view.findViewById(R.id.code_row);
        View nameRow = view.findViewById(R.id.name_row);
        View btnConfirm = view.findViewById(R.id.btn_confirm);
        View btnResend = view.findViewById(R.id.btn_resend);
        View progressBar = view.findViewById(R.id.progress_code);

        ((TextView) btnSubmit).setText("Продолжить");

        TextInputLayout tilCode = view.findViewById(R.id.til_code);
        ViewUtils.attachPhoneFormatter(etPhone);
        // Built before the phone consumer because that consumer takes this task as an argument, so
        // both steps share one confirmation object.
        LoginSubmitTask loginSubmitTask = new LoginSubmitTask(this, tvError, btnConfirm,
            codeInput, nameInput, view, nameRow, codeRow, btnSubmit
        );
        final PhoneSubmitConsumer phoneSubmitConsumer = new PhoneSubmitConsumer(
            this, tvError, etPhone, btnSubmit, btnResend, codeRow,
            nameRow, tilCode, progressBar, tvCodeHint, btnConfirm, codeInput, loginSubmitTask,
            tvHint, nameInput, view
        );

        // The "channel" argument is null when there are no arguments or no such key; only the
        // exact value "telegram" swaps in the Telegram hint.
        String initialChannel = null;
        if (getArguments() != null) {
            initialChannel = getArguments().getString("channel");
        }
        if ("telegram".equals(initialChannel)) {
            tvHint.setText("Код придёт в Telegram от «Verification Codes» на этот номер. Без SMS и VPN.");
        }

        // The same initialChannel, possibly null, is passed on to the submit listener.
        btnSubmit.setOnClickListener(new ValueClickListener(phoneSubmitConsumer, 1, initialChannel));
        btnResend.setOnClickListener(new ValueClickListener(phoneSubmitConsumer, 2, btnResend));
        btnConfirm.setOnClickListener(new ActionClickListener(loginSubmitTask, 4));
    }

    @Override
    public final void onDestroyView() {
        // Cancelled before super.onDestroyView so a pending task cannot fire after the view it
        // touches is gone.
        cancelTimeout();
        super.onDestroyView();
    }
}
