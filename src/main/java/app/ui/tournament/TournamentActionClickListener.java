/*
 * Handles clicks on the buttons of a TournamentFragment, one instance per button, with action
 * choosing what the click does. Some codes post a named action through the fragment. Others
 * navigate back, share a text about the tournament, or open one of its links. Codes that read the
 * fragment's tournament need it to be loaded.
 */
package app.ui.tournament;

import android.content.Context;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import app.util.ViewUtils;
import ru.brarodex.app.ui.tournaments.TournamentFragment;

public final class TournamentActionClickListener implements View.OnClickListener {
   public final int action;
   public final TournamentFragment fragment;

   public TournamentActionClickListener(TournamentFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      TournamentFragment target;
      switch(this.action) {
      // Codes 0 and 2 both post arrive, 1 posts pause and 6 posts unregister, each with no extra
      // value.
      case 0:
         this.fragment.postAction("arrive", null);
         break;
      case 1:
         this.fragment.postAction("pause", null);
         break;
      case 2:
         this.fragment.postAction("arrive", null);
         break;
      case 3:
         target = this.fragment;
         NavHostFragment.findNavController(target).navigateUp();
         break;
      case 4:
         target = this.fragment;
         // The shared text is name · day month, time · place, followed by the tournament link on a
         // new line.
         ViewUtils.share(target.requireContext(), target.tournament.name, target.tournament.name + " · " + target.tournament.day + " " + target.tournament.month + ", " + target.tournament.time + " · " + target.tournament.where + "\n" + target.tournament.url);
         break;
      case 5:
         target = this.fragment;
         ViewUtils.openUrl(target.requireContext(), target.tournament.consoleUrl);
         break;
      case 6:
         this.fragment.postAction("unregister", null);
         break;
      // Any code above 6, or any negative code, opens a link here.
      default:
         target = this.fragment;
         Context context = target.requireContext();
         String url;
         // Finished tournaments link to their protocol
         if ("FINISHED".equals(target.tournament.status)) {
            url = target.tournament.protocolUrl;
         } else {
            url = target.tournament.url;
         }

         ViewUtils.openUrl(context, url);
      }

   }
}
