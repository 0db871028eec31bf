/*
 * Submits the code typed for bot login. Once the fragment holds a BotStart, it hides the status
 * text, disables progressView, and posts the BotStart token with the entered code to
 * /auth/bot/verify. The Generic.Auth result goes to a BotLoginCallback built from the same views.
 * Clicks before BotStartCallback has stored a BotStart do nothing.
 */
package app.ui.listeners;

import app.actions.FatalErrorAction;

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

  public final View submitButton;

  public final TextView statusView;

  public final EditText codeInput;

  public final View progressView;

  public final FatalErrorAction verifyCallback;

  /**
   * Parameter order differs from field order: the TextView is statusView, the first View is
   * progressView and the second View is submitButton.
   */
  public BotCodeVerifyListener(BotLoginFragment f, TextView t, View v, EditText e, View v2, FatalErrorAction fa1) {
    fragment = f;
    statusView =   t;
    progressView = v;
    codeInput =    e;
    submitButton = v2;
    verifyCallback =    fa1;
  }

  @Override
  public final void onClick(View view) {
    if (fragment.botStart != null) {
      statusView.setVisibility(View.GONE);
      progressView.setEnabled(false);
      ApiClient mig = ApiClient.instance;
      HttpUrl restbuilder0 = mig.newRequest("/auth/bot/verify").build();
      LinkedHashMap builderarguments = ApiClient.paramsOf("token", fragment.botStart.token, "code", TextFormat.textOf(codeInput));
      FatalErrorAction verifycallback = verifyCallback;
      BotLoginCallback botcallback = new BotLoginCallback(fragment, fragment, submitButton, progressView, statusView, verifycallback);
      mig.post(restbuilder0, builderarguments, Generic.Auth.class, botcallback);
    }
  }
}
