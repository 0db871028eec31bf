/*
 * Sends the score chosen in ScoreDialogFragment to the server when the submit button is pressed.
 * It disables the button and hides the old error. It then derives both sides' set counts from the
 * dialog's swapped flag, minSets and the tournament's setsToWin. It posts a score action whose
 * reply goes to ScoreSubmitCallback, which either re-enables the button or closes the dialog.
 */
package app.ui.tournament;

import android.view.View;
import android.widget.TextView;

import app.network2.ApiClient;
import ru.brarodex.app.data.model.Generic;

public final class SetScoreClickListener implements View.OnClickListener {
   public final ScoreDialogFragment fragment;
   public final boolean isSideA;
   public final TextView errorText;
   public final View submitButton;

   public SetScoreClickListener(ScoreDialogFragment fragment, View submitButton, TextView errorText, boolean isSideA) {
      this.fragment = fragment;
      this.submitButton = submitButton;
      this.errorText = errorText;
      this.isSideA = isSideA;
   }

   @Override
   public final void onClick(View clicked) {
      ScoreDialogFragment dialog = this.fragment;
      View button = this.submitButton;
      // Blocks a second submit while this request runs; ScoreSubmitCallback turns the button back
      // on after an error.
      button.setEnabled(false);
      TextView errorView = this.errorText;
      errorView.setVisibility(View.GONE);
      int mySets;
      if (dialog.swapped) {
         mySets = dialog.tournament.setsToWin;
      } else {
         mySets = dialog.minSets;
      }

      int opponentSets;
      if (dialog.swapped) {
         opponentSets = dialog.minSets;
      } else {
         opponentSets = dialog.tournament.setsToWin;
      }

      // The server expects the sets in the match's A/B order
      boolean sideA = this.isSideA;
      // For example, with setsToWin 3, minSets 1, not swapped and the user on side B, the user has
      // 1 and the opponent 3, so setsA is 3 and setsB is 1.
      int setsA = sideA ? mySets : opponentSets;
      int setsB = sideA ? opponentSets : mySets;

      ApiClient client = ApiClient.instance;
      client.post(client.newRequest("/tournaments/" + dialog.tournament.slug).build(),
            ApiClient.paramsOf("action", "score", "matchId", dialog.match.id, "setsA", setsA, "setsB", setsB, "version", dialog.match.version),
            Generic.Ok.class, new ScoreSubmitCallback(dialog, dialog, button, errorView));
   }
}
