/*
 * Handles the result of a player request for a PlayerFragment. A failure shows the exception
 * message on the fragment's view, and a success reloads the player through loadPlayer.
 */
package app.booking2;

import app.core.ApiCallback;
import app.network2.ApiException;
import app.util.ViewUtils;
import ru.brarodex.app.ui.players.PlayerFragment;

public final class PlayerFragmentCallback extends ApiCallback {
   public final PlayerFragment fragment;

   /**
    * The first fragment receives the results. The second is only handed to the ApiCallback base
    * constructor.
    */
   public PlayerFragmentCallback(PlayerFragment fragment, PlayerFragment owner) {
      super(owner);
      this.fragment = fragment;
   }

   @Override
   public final void onError(ApiException apiException) {
      ViewUtils.showMessage(this.fragment.getView(), apiException.getMessage());
   }

   @Override
   public final void onSuccess(Object result) {
      this.fragment.loadPlayer();
   }
}
