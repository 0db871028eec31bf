/*
 * Starts the Telegram-bot login over. It drops the bot start the screen holds, turns the submit
 * button off and asks the server for a new start (token and bot link); BotStartCallback then
 * stores it, turns submit on again and, when the arguments carry the "open" flag, runs
 * requestBotStart to open the bot. The bot screen runs it when no saved start can be reused, the
 * "new link" button runs it, and so does a verify error the server marks fatal. The error view is
 * left as it is, so a fatal error's message stays on screen.
 */
package app.actions;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.network.CallbackRunnable;
import app.network2.ApiClient;
import app.ui.listeners.BotStartCallback;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.auth.BotLoginFragment;

public final class RestartBotLoginAction implements Runnable {
    /** 1 is the only kind in use: start a new bot login. */
    public final int kind;
    public final BotLoginFragment fragment;
    public final View submitButton;
    public final Bundle arguments;
    public final CallbackRunnable requestBotStart;
    public final TextView errorView;

    public RestartBotLoginAction(BotLoginFragment fragment, View submitButton, Bundle arguments,
                            CallbackRunnable requestBotStart, TextView errorView, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.submitButton = submitButton;
        this.arguments = arguments;
        this.requestBotStart = requestBotStart;
        this.errorView = errorView;
    }

    @Override
    public final void run() {
        fragment.botStart = null;
        submitButton.setEnabled(false);
        ApiClient client = ApiClient.instance;
        client.post(client.newRequest("/auth/bot/start").build(), null, Generic.BotStart.class,
                new BotStartCallback(fragment, fragment, submitButton, arguments, requestBotStart, errorView));
    }
}
