/*
 * Handles the club page's header buttons by mode. Mode 0 posts to the club's mine endpoint and
 * hands the reply to ClubMineCallback, mode 1 navigates up, and any other mode
 * opens the feedback link.
 */
package app.clubs;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import app.network2.ApiClient;
import app.network2.DataRepository;
import app.util.ViewUtils;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.clubs.ClubFragment;

public final class ClubHeaderClickListener implements View.OnClickListener {

   public final int mode;
   public final ClubFragment fragment;

   @Override
   public final void onClick(View view) {
      switch (mode) {
         case 0:
            ClubFragment fragment = this.fragment;
            // The path is built from the fragment's slug. The fragment is passed twice: once as
            // the page to update and once as the owner for the callback's base class.
            ApiClient.instance.post(
               ApiClient.instance.buildCityRequest("/clubs/" + fragment.slug + "/mine").build(),
               null,
               Generic.Ok.class,
               new ClubMineCallback(fragment, fragment));
            break;
         case 1:
            fragment = this.fragment;
            NavHostFragment.findNavController(fragment).navigateUp();
            break;
         default:
            // Falls back to a fixed link while the bootstrap data or its links are not loaded.
            String url = DataRepository.instance.getBootstrap() != null && DataRepository.instance.getBootstrap().links != null ? DataRepository.instance.getBootstrap().links.feedback : "https://t.me/example_feedback";
            ViewUtils.openUrl(this.fragment.requireContext(), url);
            break;
      }
   }

   public ClubHeaderClickListener(ClubFragment fragment, int mode) {
      this.mode = mode;
      this.fragment = fragment;
   }
}
