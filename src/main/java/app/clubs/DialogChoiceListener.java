/*
 * Click handler for several dialogs across the app. Mode chooses both the action and the type that
 * target is cast to, so a target of the wrong type for its mode throws ClassCastException. Modes
 * 0, 1 and the default navigate to one destination, the default with forTournament set. Mode 2
 * runs a Runnable, 3 blocks a chat partner, 4 logs out and pops back to the players tab, and 5 applies a district
 * choice in player settings.
 */
package app.clubs;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;

import app.booking2.PlayerSettingsFragment;
import app.network2.DataRepository;
import app.ui.tournament.RegistrationCallback;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Catalog;
import ru.brarodex.app.ui.clubs.ClubFragment;
import ru.brarodex.app.ui.games.GamesFragment;
import ru.brarodex.app.ui.inbox.ChatFragment;
import ru.brarodex.app.ui.me.SettingsFragment;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {

   public final int mode;
   public final Object target;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (mode) {
         case 0:
            ClubFragment clubFragment = (ClubFragment)target;
            NavHostFragment.findNavController(clubFragment).navigate(R.id.profileEditFragment, null, null);
            break;
         case 1:
            GamesFragment gamesFragment = (GamesFragment)target;
            NavHostFragment.findNavController(gamesFragment).navigate(R.id.profileEditFragment, null, null);
            break;
         case 2:
            ((Runnable)target).run();
            break;
         case 3:
            ((ChatFragment)target).setBlocked(true);
            break;
         case 4:
            SettingsFragment settingsFragment = (SettingsFragment)target;
            DataRepository.instance.logout();
            NavHostFragment.findNavController(settingsFragment).popBackStack(R.id.matchesFragment, false);
            break;
         case 5:
            // district picked: the first item means any district; drop the club if it lies elsewhere
            PlayerSettingsFragment settings = (PlayerSettingsFragment)target;
            // which is the picked row index. Row 0 stands for any district, so row n maps to
            // districts[n - 1]; picking row 3 takes the third district's id.
            settings.filter.districtId = which == 0 ? null : Integer.valueOf(((Catalog.District)settings.districts.get(which - 1)).id);
            if (settings.filter.clubId != null) {
               Catalog.ClubBrief brief = null;
               // Scans every club for the filter's club id and keeps the last match.
               for (Catalog.ClubBrief candidate : (ArrayList<Catalog.ClubBrief>)settings.clubs) {
                  if (candidate.id == settings.filter.clubId.intValue()) {
                     brief = candidate;
                  }
               }

               if (brief != null) {
                  Integer districtId = settings.filter.districtId;
                  // The club is cleared only when a specific district is chosen and it differs
                  // from the club's district. Picking any district, or having a club missing from
                  // the list, keeps it.
                  if (districtId != null && !districtId.equals(brief.districtId)) {
                     settings.filter.clubId = null;
                  }
               }
            }

            // The labels refresh only after both filter fields have settled, and then the dialog
            // is dismissed.
            settings.updateLabels();
            dialog.dismiss();
            break;
         default:
            RegistrationCallback request = (RegistrationCallback)target;
            Bundle args = new Bundle();
            args.putBoolean("forTournament", true);
            NavHostFragment.findNavController(request.fragment).navigate(R.id.profileEditFragment, args, null);
            break;
      }
   }

   public DialogChoiceListener(Object target, int mode) {
      this.mode = mode;
      this.target = target;
   }
}
