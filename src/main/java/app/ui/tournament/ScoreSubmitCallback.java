/*
 * Handles the server's reply to a score submission for ScoreDialogFragment. An error re-enables
 * the submit button and shows the message in the error view; success passes the reply to the
 * dialog's listener and then dismisses the dialog.
 */
package app.ui.tournament;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.network2.ApiException;
import app.core.ApiCallback;
import ru.brarodex.app.data.model.Generic;

public final class ScoreSubmitCallback extends ApiCallback {
   public final ScoreDialogFragment fragment;
   public final TextView errorView;
   public final View button;

   public ScoreSubmitCallback(ScoreDialogFragment fragment, Fragment owner, View button, TextView errorView) {
      super(owner);
      this.fragment = fragment;
      this.button = button;
      this.errorView = errorView;
   }

   @Override
   public final void onError(ApiException error) {
      this.button.setEnabled(true);
      TextView errorView = this.errorView;
      errorView.setText(error.getMessage());
      errorView.setVisibility(View.VISIBLE);
   }

   @Override
   public final void onSuccess(Object result) {
      Generic.Ok ok = (Generic.Ok)result;
      ScoreDialogFragment dialog = this.fragment;
      // Relies on listener having been set before the dialog was shown, as
      // ScoreDialogClickListener does.
      dialog.listener.onScoreSaved(ok);
      dialog.close();
   }
}
