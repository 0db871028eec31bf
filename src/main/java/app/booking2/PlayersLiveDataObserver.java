/*
 * Observes LiveData on behalf of PlayersFragment, with the kind choosing the reaction.
 */
package app.booking2;

import androidx.lifecycle.Observer;

import ru.brarodex.app.ui.players.PlayersFragment;

public final class PlayersLiveDataObserver implements Observer {
   public final PlayersFragment fragment;
   public final int kind;

   public PlayersLiveDataObserver(PlayersFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object value) {
      // Kind 0 receives a String. A non-null value reloads the players with loadPlayers(true), but
      // only while the fragment is resumed, and null does nothing. Any other kind takes a Me value
      // and just refreshes headerAdapter.
      switch(this.kind) {
         case 0: {
            String citySlug = (String)value;
            PlayersFragment target = this.fragment;
            if(citySlug != null) {
               if(target.isResumed()) target.loadPlayers(true);
            }
            break;
         }
         default: {
            this.fragment.headerAdapter.refresh();
            break;
         }
      }
   }
}
