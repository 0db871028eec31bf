/*
 * Deferred club-page actions chosen by mode and started through run(). They cover reviews on a map
 * service, a navigation with the club id that requires login, a second navigation with the club
 * id, the site's new-tournament page, and a navigation by the club's district id.
 */
package app.clubs;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import java.util.Objects;

import session.Session;
import app.util.ViewUtils;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Club;
import ru.brarodex.app.ui.clubs.ClubFragment;

public final class ClubActionRunnable implements Runnable {

   public final int mode;
   public final ClubFragment fragment;
   public final Club club;

   @Override
   public final void run() {
      switch (mode) {
         case 0:
            // club reviews on Yandex Maps, or a search by name and address
            Context ctx = fragment.requireContext();
            String url;
            if (club.yandexOid != null) {
               url = "https://yandex.ru/maps/org/" + club.yandexOid + "/reviews/";
            } else {
               // Without an organisation id, the search text is the name plus the address. A null
               // address becomes an empty string, so the text then ends in a space.
               url = "https://yandex.ru/maps/?text=" + Uri.encode(club.name + " " + Objects.toString(club.address, ""));
            }

            ViewUtils.openUrl(ctx, url);
            break;
         case 1:
            if (!Session.isLoggedIn()) {
               // A guest goes, without arguments, to the same destination that ClubActionListener
               // uses for guests.
               NavHostFragment.findNavController(fragment).navigate(R.id.splash_fragment, null, null);
            } else {
               Bundle args = new Bundle();
               args.putInt("club", club.id);
               NavHostFragment.findNavController(fragment).navigate(R.id.nav_group_edit, args, null);
            }
            break;
         case 2:
            Bundle clubArgs = new Bundle();
            clubArgs.putInt("club", club.id);
            NavHostFragment.findNavController(fragment)
                  .navigate(R.id.matchesFragment, clubArgs, new NavOptions.Builder().setPopUpTo(R.id.matchesFragment, true).build());
            break;
         case 3:
            ViewUtils.openUrl(fragment.requireContext(), "https://app.example/profile/tournaments/new?club=" + club.id);
            break;
         default:
            Bundle districtArgs = new Bundle();
            // club.district is read without a null check, so this default mode only works for
            // clubs that have a district.
            districtArgs.putInt("district", club.district.id);
            NavHostFragment.findNavController(fragment)
                  .navigate(R.id.myChallengesFragment, districtArgs, new NavOptions.Builder().setPopUpTo(R.id.myChallengesFragment, true).build());
            break;
      }
   }

   public ClubActionRunnable(ClubFragment fragment, Club club, int mode) {
      this.mode = mode;
      this.fragment = fragment;
      this.club = club;
   }
}
