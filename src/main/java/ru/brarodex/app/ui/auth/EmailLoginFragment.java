/*
 * Shows the email code login by reusing the bot login layout with its own title, label and hint.
 * It prepares the email input and attaches one LoginSubmitTask to both the send and resend
 * buttons. An EmailVerifyClickListener goes on the confirm control. Both listeners are handed this
 * fragment, whose public email and codeSent fields are state they can reach.
 */
package ru.brarodex.app.ui.auth;

import app.ui.listeners.ActionClickListener;
import app.ui.listeners.EmailVerifyClickListener;
import app.ui.listeners.LoginSubmitTask;
import app.ui.listeners.SubmitClickListener;

import app.clubs.ClubSearchWatcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.ViewUtils;

import ru.brarodex.app.R;

public class EmailLoginFragment extends Fragment {
    public String email;
    public boolean codeSent;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Inflates fragment_bot_login, the same layout BotLoginFragment uses; the texts set below
        // adapt it to email.
        return inflater.inflate(R.layout.fragment_bot_login, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.back_button).setOnClickListener(new ActionClickListener(this, 2));
        ((TextView) view.findViewById(R.id.screen_title))
                .setText("Вход по почте");
        ((TextView) view.findViewById(R.id.method_label))
                .setText("Код на почту");
        ((TextView) view.findViewById(R.id.hint))
                .setText("Введите адрес, пришлём код из шести цифр. Он действует 15 минут.");

        EditText emailInput = view.findViewById(R.id.email_input);
        EditText codeInput = view.findViewById(R.id.code_input);
        EditText nameInput = view.findViewById(R.id.name_input);
        // Same watcher type and mode 2 as the code input on the bot screen.
        codeInput.addTextChangedListener(new ClubSearchWatcher(codeInput, 2));
        TextView authError = view.findViewById(R.id.auth_error);
        View sendButton = view.findViewById(R.id.send_button);
        View resetButton = view.findViewById(R.id.reset_button);
        View nameField = view.findViewById(R.id.name_field);
        View codeConfirm = view.findViewById(R.id.code_confirm);
        View resendButton = view.findViewById(R.id.resend_button);

        ViewUtils.showKeyboard(emailInput);

        // A single task instance acts on one fixed set of views, including the name field and the
        // code input alongside the email input.
        LoginSubmitTask sendCode = new LoginSubmitTask(this, authError, emailInput, sendButton, resetButton,
                nameField, view, nameInput, codeInput);
        // Send and resend share that task and differ only by mode, 0 and 1, so a change to the
        // task affects both buttons.
        sendButton.setOnClickListener(new SubmitClickListener(sendCode, 0));
        resendButton.setOnClickListener(new SubmitClickListener(sendCode, 1));
        // Confirm is handed the name field and the send and reset buttons along with the inputs,
        // so it works on the same views as the send task.
        codeConfirm.setOnClickListener(new EmailVerifyClickListener(this, authError, codeConfirm,
                codeInput, nameInput, view, nameField, resetButton, sendButton));

    }

}
