/*
 * Connects a TournamentFragment to refresh gestures and to replies for saved scores. A pull to
 * refresh reloads the tournament. A saved score shows the tournament sent in the reply, or reloads
 * it when the reply has none. Every mode except 1 shows a message first.
 */
package app.ui.tournament;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.util.ViewUtils;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.data.model.Tournament;
import ru.brarodex.app.ui.tournaments.TournamentFragment;

public final class TournamentResultCallback implements SwipeRefreshLayout.OnRefreshListener, ScoreSavedListener {
   /**
    * Mode 1 updates without a message; ScoreDialogClickListener passes 2, which takes the default
    * branch and shows a message.
    */
   public final int mode;
   public final TournamentFragment fragment;

   public TournamentResultCallback(TournamentFragment fragment, int mode) {
      this.mode = mode;
      this.fragment = fragment;
   }

   @Override
   public void onScoreSaved(Generic.Ok ok) {
      switch(this.mode) {
      case 1: {
         // Only refresh the tournament, without a message
         TournamentFragment target = this.fragment;
         Tournament tournament = ok.tournament;
         if (tournament != null) {
            target.tournament = tournament;
            target.renderTournament();
         } else {
            target.loadTournament(true);
         }
         break;
      }
      default: {
         TournamentFragment target = this.fragment;
         View view = target.getView();
         // The message follows the reply. Done means the score is recorded. Dispute means the two
         // entries differ and the organiser will resolve them. Otherwise the score waits for the
         // opponent's confirmation.
         ViewUtils.showMessage(view, Boolean.TRUE.equals(ok.done) ? "Счёт записан." : (Boolean.TRUE.equals(ok.dispute) ? "Счёт не совпал: разберётся организатор." : "Счёт отправлен сопернику на подтверждение."));
         Tournament tournament = ok.tournament;
         if (tournament != null) {
            target.tournament = tournament;
            target.renderTournament();
         } else {
            target.loadTournament(true);
         }
         break;
      }
      }
   }

   @Override
   public void onRefresh() {
      this.fragment.loadTournament(true);
   }
}
