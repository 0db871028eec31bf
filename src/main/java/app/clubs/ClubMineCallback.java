/*
 * Receives the reply to the club page's mine request. On error it shows the exception message. On
 * success it stores whether the club is now in the user's profile, shows the matching message and
 * rebinds the page through bindClub.
 */
package app.clubs;

import app.core.ApiCallback;
import app.network2.ApiException;
import app.util.ViewUtils;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.clubs.ClubFragment;

public final class ClubMineCallback extends ApiCallback {

   public final ClubFragment fragment;

   @Override
   public final void onError(ApiException e) {
      ViewUtils.showMessage(this.fragment.getView(), e.getMessage());
   }

   @Override
   public final void onSuccess(Object result) {
      Generic.Ok ok = (Generic.Ok)result;
      ClubFragment fragment = this.fragment;
      // A null mine in the reply counts as false.
      fragment.clubPage.mine = Boolean.TRUE.equals(ok.mine);
      ViewUtils.showMessage(fragment.getView(), fragment.clubPage.mine ? "Клуб в анкете: партнёры увидят вас на его странице." : "Клуб убран из анкеты.");
      ClubFragment.bindClub(fragment);
   }

   public ClubMineCallback(ClubFragment fragment, androidx.fragment.app.Fragment owner) {
      super(owner);
      this.fragment = fragment;
   }
}
