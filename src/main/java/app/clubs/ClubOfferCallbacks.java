/*
 * Carries the results of actions started on a club page back to that ClubFragment. A published
 * offer shows a message and reloads the club, a tournament row navigates with its slug, and onRefresh()
 * just reloads the club.
 */
package app.clubs;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking2.OkListener;
import app.ui.tournament.TournamentRowListener;
import app.util.PluralUtils;
import app.util.ViewUtils;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.data.model.TournamentRow;
import ru.brarodex.app.ui.clubs.ClubFragment;

public final class ClubOfferCallbacks implements SwipeRefreshLayout.OnRefreshListener, OkListener, TournamentRowListener {

   public final ClubFragment fragment;

   @Override
   public void onOk(Generic.Ok ok) {
      ClubFragment fragment = this.fragment;
      View view = fragment.getView();
      Integer matches = ok.matches;
      // A positive matches value picks the message that names how many players fit; a null or zero
      // value falls back to the city-wide text.
      ViewUtils.showMessage(view, matches != null && matches.intValue() > 0
            ? "Предложение опубликовано. Подходит " + PluralUtils.plural(ok.matches.intValue(), "игроку", "игрокам", "игрокам") + " по уровню и времени."
            : "Предложение опубликовано: его увидят игроки города.");
      // The reload runs after the message, so the page picks up the newly published offer.
      fragment.loadClub();
   }

   @Override
   public void onRowClick(TournamentRow row) {
      ClubFragment fragment = this.fragment;
      Bundle args = new Bundle();
      args.putString("slug", row.slug);
      NavHostFragment.findNavController(fragment).navigate(R.id.tournamentFragment, args, null);
   }

   @Override
   public void onRefresh() {
      this.fragment.loadClub();
   }

   public ClubOfferCallbacks(ClubFragment fragment) {
      this.fragment = fragment;
   }
}
