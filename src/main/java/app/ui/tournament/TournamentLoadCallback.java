/*
 * Receives the reply to a tournament load for TournamentFragment. Success stores the tournament,
 * switches the state view to content, stops the refresh spinner and redraws. Failure always stops
 * the spinner. It then shows an error screen with an action built from this callback when nothing
 * has loaded yet, or otherwise a snackbar unless silent is set.
 */
package app.ui.tournament;

import app.network.FragmentAction;
import app.network2.ApiException;
import app.core.ApiCallback;
import app.util.ViewUtils;
import ru.brarodex.app.data.model.Tournament;
import ru.brarodex.app.ui.tournaments.TournamentFragment;

public final class TournamentLoadCallback extends ApiCallback {
   public final TournamentFragment fragment;
   /**
    * Suppresses only the snackbar when data is already on screen; the full error screen still
    * appears when nothing has loaded.
    */
   public final boolean silent;

   public TournamentLoadCallback(TournamentFragment fragment, TournamentFragment owner, boolean silent) {
      super(owner);
      this.fragment = fragment;
      this.silent = silent;
   }

   @Override
   public final void onError(ApiException error) {
      TournamentFragment target = this.fragment;
      target.refreshLayout.setRefreshing(false);
      // Without loaded data the whole screen shows the error
      if (target.tournament == null) {
         target.stateView.showError(error, new FragmentAction(this, 26));
      } else if (!this.silent) {
         ViewUtils.showMessage(target.getView(), error.getMessage());
      }
   }

   @Override
   public final void onSuccess(Object result) {
      Tournament tournament = (Tournament)result;
      TournamentFragment target = this.fragment;
      target.tournament = tournament;
      target.stateView.hideAll();
      target.refreshLayout.setRefreshing(false);
      target.renderTournament();
   }
}
