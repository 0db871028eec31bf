/*
 * Receives the results of the players screen requests for PlayersFragment. Kind 0 handles a
 * players page, 1 the home data and 2 the catalog. Every success ends by refreshing headerAdapter
 * so the screen shows the new state. Only kind 0 reacts to errors.
 */
package app.booking2;

import androidx.fragment.app.Fragment;

import app.core.ApiCallback;
import app.network.FragmentAction;
import app.network2.ApiException;
import app.util.ViewUtils;
import ru.brarodex.app.data.model.Home;
import ru.brarodex.app.data.model.PlayersPage;
import ru.brarodex.app.ui.players.PlayersFragment;

public final class PlayersLoadCallback extends ApiCallback {
   public final int kind;
   public final PlayersFragment fragment;

   public PlayersLoadCallback(PlayersFragment fragment, Fragment host, int kind) {
      super(host);
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onError(ApiException exception) {
      switch (this.kind) {
         case 0:
            PlayersFragment target = this.fragment;
            // The loading flag and the refresh spinner are reset on failure as well, so the screen
            // leaves its loading state.
            target.loading = false;
            target.refreshLayout.setRefreshing(false);
            // If no page is shown yet, the error fills the state view together with FragmentAction
            // code 25. If a page is already on screen, the list is kept and only a message
            // appears.
            if(target.page == null) {
               target.stateView.showError(exception, new FragmentAction(this, 25));
            } else {
               ViewUtils.showMessage(target.getView(), exception.getMessage());
            }
            break;
         // Errors for the home and catalog requests are ignored.
         default:
            return;
      }
   }

   @Override
   public final void onSuccess(Object result) {
      switch(this.kind) {
         case 0: {
            PlayersPage page = (PlayersPage)result;
            PlayersFragment target = this.fragment;
            target.loading = false;
            target.refreshLayout.setRefreshing(false);
            target.stateView.hideAll();
            // The page is stored before rebuildList, so the rebuild and the renderer read the new
            // players and nearest entries.
            target.page = page;
            target.rebuildList();
            target.headerAdapter.refresh();
            break;
         }
         case 1: {
            Home home = (Home)result;
            PlayersFragment target = this.fragment;
            target.home = home;
            target.headerAdapter.refresh();
            break;
         }
         default: {
            this.fragment.headerAdapter.refresh();
            break;
         }
      }
   }
}
