/*
 * Observes LiveData on behalf of PlayersFragment, with the kind choosing the reaction.
 */
package app.booking2;

import androidx.lifecycle.Observer;

import ru.brarodex.app.data.model.Me;
import ru.brarodex.app.ui.players.PlayersFragment;

public final class PlayersLiveDataObserver implements Observer {
   public final PlayersFragment fragment;
   public final int kind;

   public PlayersLiveDataObserver(PlayersFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object object) {
      // Kind 0 receives a String. A non-null value reloads the players with loadPlayers(true), but
      // only while the fragment is resumed, and null does nothing. Any other kind takes a Me value
      // and just refreshes headerAdapter.
      switch(this.kind) {
         case 0: {
            String s = (String)object;
            PlayersFragment target = this.fragment;
            if(s != null) {
               if(target.isResumed()) target.loadPlayers(true);
            }
            else target.getClass();
            break;
         }
         default: {
            Me me = (Me)object;
            this.fragment.headerAdapter.refresh();
            break;
         }
      }
   }
}
