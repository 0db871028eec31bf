/*
 * Handles the API response that supplies a Generic.BotStart. An error's message is shown in
 * errorView. Success stores the BotStart on the fragment, which is what lets BotCodeVerifyListener
 * submit codes, and enables the login button.
 */
package app.ui.listeners;


import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.ApiCallback;

import app.network2.ApiException;

import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.auth.BotLoginFragment;

public final class BotStartCallback extends ApiCallback {
  public final BotLoginFragment botFragment;

  public final Bundle arguments;

  public final View loginButton;

  public final TextView errorView;

  public final Runnable onOpen;

  public BotStartCallback(BotLoginFragment loginFragment, Fragment owner, View button, Bundle args, Runnable openAction, TextView errorText) {
    super(owner);
    botFragment = loginFragment;
    loginButton = button;
    arguments = args;
    onOpen = openAction;
    errorView = errorText;
  }

  @Override
  public final void onError(ApiException error) {
    errorView.setText(error.getMessage());
    errorView.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onSuccess(Object result) {
    Generic.BotStart botStart = (Generic.BotStart) result;
    botFragment.botStart = botStart;
    loginButton.setEnabled(true);
    // The "open" flag, which ChoiceClickListener kind 0 sets, is removed before onOpen runs, so a
    // later success with the same Bundle does not run it again. An absent key reads as false.
    if (arguments.getBoolean("open")) {
      arguments.remove("open");
      onOpen.run();
    }
  }
}
