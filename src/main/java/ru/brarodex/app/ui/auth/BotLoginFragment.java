/*
 * Shows the Telegram bot login screen in the shared login layout. It hides the email field and
 * send button, wires the code input and the submit, reopen-bot and confirm controls, and then
 * picks the starting state. A bot start saved in Session.prefs is reused only while
 * bot_login_until is still ahead and only if it parses with both token and link set; otherwise
 * resetSession runs. The listeners share this fragment, its botStart field, the arguments bundle
 * and the error view.
 */
package ru.brarodex.app.ui.auth;

import app.actions.RestartBotLoginAction;

import app.ui.listeners.ActionClickListener;
import app.ui.listeners.BotCodeVerifyListener;
import app.ui.listeners.ChoiceClickListener;

import app.clubs.ClubSearchWatcher;

import app.network.CallbackRunnable;
import app.network2.ApiClient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import session.Session;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Generic;

public class BotLoginFragment extends Fragment {
    /**
     * Set from saved prefs in onViewCreated; the listeners built there receive this fragment, so
     * they share this field.
     */
    public Generic.BotStart botStart;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bot_login, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.back_button).setOnClickListener(new ActionClickListener(this, 0));
        ((TextView) view.findViewById(R.id.screen_title))
                .setText("Вход через Telegram");
        ((TextView) view.findViewById(R.id.method_label))
                .setText("Код из Telegram");
        TextView hint = view.findViewById(R.id.hint);
        hint.setText("Нажмите кнопку: откроется бот Отскока. Нажмите в нём «Старт», он пришлёт код из шести цифр. Вернитесь сюда и введите его.");

        view.findViewById(R.id.email_field).setVisibility(View.GONE);
        view.findViewById(R.id.send_button).setVisibility(View.GONE);

        View submitButton = view.findViewById(R.id.submit_button);
        View resetButton = view.findViewById(R.id.reset_button);
        View codeConfirm = view.findViewById(R.id.code_confirm);
        TextView openBot = view.findViewById(R.id.resend_button);
        EditText codeInput = view.findViewById(R.id.code_input);
        // Same watcher type and mode 2 as the code input on the email screen.
        codeInput.addTextChangedListener(new ClubSearchWatcher(codeInput, 2));
        TextView authError = view.findViewById(R.id.auth_error);
        submitButton.setVisibility(View.VISIBLE);
        openBot.setText("Открыть бота с новой ссылкой");

        // Falls back to an empty Bundle, so getBoolean below reads false and remove does nothing
        // when no arguments were passed.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        // These three are chained: requestBotStart wraps finish, and resetSession wraps
        // requestBotStart. Each must therefore be built after the one it wraps.
        CallbackRunnable finish = new CallbackRunnable(resetButton, 8, hint);
        CallbackRunnable requestBotStart = new CallbackRunnable(this, 9, finish);
        RestartBotLoginAction resetSession = new RestartBotLoginAction(this, submitButton,
                arguments, requestBotStart, authError, 1);

        // Disabled until a usable bot start exists; only the saved-login branch below re-enables
        // it.
        submitButton.setEnabled(false);
        // Сохранённый вход через бота, пока не истёк его срок.
        Generic.BotStart savedBot = null;
        try {
            String saved;
            // The expiry is in epoch milliseconds. With no stored time, the default 0 is already
            // past, so no saved login is read.
            if (System.currentTimeMillis() < Session.prefs.getLong("bot_login_until", 0L)) {
                saved = Session.prefs.getString("bot_login", null);
            } else {
                saved = null;
            }
            if (saved != null) {
                // Any RuntimeException from parsing is caught below, which leaves savedBot null so
                // the fresh path runs.
                savedBot = ApiClient.instance.gson.fromJson(saved, Generic.BotStart.class);
            }
        } catch (RuntimeException e) {
            // Сохранённые данные не читаются — начинаем вход заново.
        }
        // A saved entry missing either token or link counts as absent.
        if (savedBot != null
                && savedBot.token != null && savedBot.link != null) {
            botStart = savedBot;
            submitButton.setEnabled(true);
            // The open flag is dropped only on this path; the fresh path leaves it in the
            // arguments that resetSession receives.
            arguments.remove("open");
            finish.run();
        } else {
            resetSession.run();
            // LoginFragment.navigateToMethod sets code when codeOnly is true, so that path also
            // runs finish after the reset.
            if (arguments.getBoolean("code")) {
                finish.run();
            }
        }

        // Clicks reuse the same runnables: submit goes through requestBotStart, and the reopen
        // button goes through resetSession with the arguments.
        submitButton.setOnClickListener(new ActionClickListener(requestBotStart, 1));
        openBot.setOnClickListener(new ChoiceClickListener(authError, arguments, resetSession, 0));

        // Confirm receives resetSession as well as the inputs and error view, so it can start over
        // from the same state as the reopen button.
        codeConfirm.setOnClickListener(
                new BotCodeVerifyListener(this, authError, codeConfirm, codeInput, view, resetSession));
    }

}
