/*
 * Opens ScoreDialogFragment for one match of the fragment's current tournament. It sets
 * tournament, match and a TournamentResultCallback as the listener before showing the dialog under
 * the tag score, so the dialog finds them in onViewCreated. Mode 0 gives a callback that announces
 * the outcome. Any other mode gives a callback in mode 1, which only refreshes.
 */
package app.ui.tournament;

import android.view.View;

import ru.brarodex.app.data.model.Tournament;
import ru.brarodex.app.ui.tournaments.TournamentFragment;

public final class ScoreDialogClickListener implements View.OnClickListener {
   public final int mode;
   public final TournamentFragment fragment;
   public final Tournament.Match match;

   public ScoreDialogClickListener(TournamentFragment fragment, Tournament.Match match, int mode) {
      this.mode = mode;
      this.fragment = fragment;
      this.match = match;
   }

   @Override
   public final void onClick(View view) {
      switch(this.mode) {
      case 0:
         TournamentFragment target = this.fragment;
         Tournament tournament = target.tournament;
         TournamentResultCallback callback = new TournamentResultCallback(target, 2);
         ScoreDialogFragment dialog = new ScoreDialogFragment();
         // These must be set before show; the dialog closes itself when tournament or match is
         // null.
         dialog.tournament = tournament;
         dialog.match = this.match;
         dialog.listener = callback;
         dialog.show(target.getParentFragmentManager(), "score");
         break;
      default:
         TournamentFragment otherTarget = this.fragment;
         Tournament otherTournament = otherTarget.tournament;
         TournamentResultCallback otherCallback = new TournamentResultCallback(otherTarget, 1);
         ScoreDialogFragment otherDialog = new ScoreDialogFragment();
         otherDialog.tournament = otherTournament;
         otherDialog.match = this.match;
         otherDialog.listener = otherCallback;
         otherDialog.show(otherTarget.getParentFragmentManager(), "score");
      }

   }
}
