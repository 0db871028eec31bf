/*
 * Submits the code typed for bot login. Once the fragment holds a BotStart, it hides the status
 * text, disables confirmButton, and posts the BotStart token with the entered code to
 * /auth/bot/verify. The Generic.Auth result goes to a BotLoginCallback built from the same views.
 * Clicks before BotStartCallback has stored a BotStart do nothing.
 */
package app.ui.listeners;

import app.actions.RestartBotLoginAction;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.network2.ApiClient;

import app.core.TextFormat;

import java.util.LinkedHashMap;

import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.auth.BotLoginFragment;

import okhttp3.HttpUrl;

public final class BotCodeVerifyListener implements View.OnClickListener {
  public final BotLoginFragment fragment;

  public final View rootView;

  public final TextView statusView;

  public final EditText codeInput;

  public final View confirmButton;

  public final RestartBotLoginAction verifyCallback;

  /**
   * Parameter order differs from field order: the TextView is statusView, the first View is
   * confirmButton and the second View is rootView.
   */
  public BotCodeVerifyListener(BotLoginFragment owner, TextView error, View confirm, EditText code, View root, RestartBotLoginAction onFatal) {
    fragment = owner;
    statusView =   error;
    confirmButton = confirm;
    codeInput =    code;
    rootView = root;
    verifyCallback =    onFatal;
  }

  @Override
  public final void onClick(View view) {
    if (fragment.botStart != null) {
      statusView.setVisibility(View.GONE);
      confirmButton.setEnabled(false);
      ApiClient client = ApiClient.instance;
      HttpUrl url = client.newRequest("/auth/bot/verify").build();
      LinkedHashMap params = ApiClient.paramsOf("token", fragment.botStart.token, "code", TextFormat.textOf(codeInput));
      BotLoginCallback callback = new BotLoginCallback(fragment, fragment, rootView, confirmButton, statusView, verifyCallback);
      client.post(url, params, Generic.Auth.class, callback);
    }
  }
}
