/*
 * Handles clicks on the buttons of a club page, with mode choosing the action: open the claim page
 * on the site, dial the club, show it on a map, publish a playing offer, open a list filtered by
 * the club slug, or share the club. Each mode reads only the Club captured at construction and
 * uses the fragment for context and navigation.
 */
package app.clubs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import session.Session;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.util.ViewUtils;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Club;
import ru.brarodex.app.data.model.Player;
import ru.brarodex.app.ui.clubs.ClubFragment;

public final class ClubActionListener implements View.OnClickListener {

   public final int mode;
   public final ClubFragment fragment;
   public final Club club;

   @Override
   public final void onClick(View view) {
      switch (mode) {
         case 0:
            ViewUtils.openUrl(fragment.requireContext(), "https://app.example/profile/club?claim=" + club.id);
            break;
         case 1:
            // Everything except digits and plus signs is stripped. For example, 8 (800) 000-00-00
            // becomes 88000000000 for the tel: URI.
            ViewUtils.openUrl(fragment.requireContext(), "tel:" + club.phone.replaceAll("[^\\d+]", ""));
            break;
         case 2:
            // Yandex Maps app first, then any geo handler, then the web map
            Context ctx = fragment.requireContext();
            Double lat = club.lat;
            Double lng = club.lng;
            String name = club.name;
            // If either coordinate is missing, the click does nothing. The app and web links put
            // longitude first, the geo: URI puts latitude first, and the name is URI-encoded as
            // the label.
            if (lat != null && lng != null) {
               Intent yandex = new Intent("android.intent.action.VIEW",
                     Uri.parse("yandexmaps://maps.yandex.ru/?pt=" + lng + "," + lat + "&z=16&l=map"));
               if (yandex.resolveActivity(ctx.getPackageManager()) != null) {
                  ctx.startActivity(yandex);
               } else {
                  Intent geo = new Intent("android.intent.action.VIEW",
                        Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(name) + ")"));
                  if (geo.resolveActivity(ctx.getPackageManager()) != null) {
                     ctx.startActivity(geo);
                  } else {
                     ViewUtils.openUrl(ctx, "https://yandex.ru/maps/?pt=" + lng + "," + lat + "&z=16&l=map");
                  }
               }
            }
            break;
         case 3:
            // A guest is sent to a fixed destination. A user without a profile in this city gets a
            // dialog whose positive choice runs DialogChoiceListener mode 0. Only a user who
            // passes both checks gets the offer dialog.
            if (!Session.isLoggedIn()) {
               NavHostFragment.findNavController(fragment).navigate(R.id.splash_fragment, null, null);
            } else if (!fragment.clubPage.hasProfileHere) {
               MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
               builder.setTitle("Сначала анкета");
               builder.setMessage("Предложение показывается вместе с анкетой: заполните её в этом городе.");
               builder.setPositiveButton("Заполнить", new DialogChoiceListener(fragment, 0));
               builder.setNegativeButton("Позже", null);
               builder.show();
            } else {
               Integer clubId = club.id;
               Player.District district = club.district;
               // A club without a district passes a null district id to the offer dialog.
               Integer districtId = district != null ? Integer.valueOf(district.id) : null;
               ClubOfferCallbacks callbacks = new ClubOfferCallbacks(fragment);
               app.booking.BookingFragment offer = new app.booking.BookingFragment();
               offer.savedClubId = clubId;
               offer.savedDistrictId = districtId;
               offer.listener = callbacks;
               offer.show(fragment.getParentFragmentManager(), "offer");
            }
            break;
         case 4:
            Bundle args = new Bundle();
            // The key is slugs, in the plural, but it holds this single club's slug, with the club
            // name as the label.
            args.putString("slugs", club.slug);
            args.putString("label", club.name);
            NavHostFragment.findNavController(fragment).navigate(R.id.clubsMapFragment, args, null);
            break;
         default:
            ViewUtils.share(fragment.requireContext(),
                  club.name,
                  club.name + (club.address != null ? ", " + club.address : "") + (" · " + club.url));
            break;
      }
   }

   public ClubActionListener(ClubFragment fragment, Club club, int mode) {
      this.mode = mode;
      this.fragment = fragment;
      this.club = club;
   }
}
