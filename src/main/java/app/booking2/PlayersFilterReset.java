/*
 * Clears one part of the PlayersFragment filter, chosen by the action code, and then reloads the
 * list with loadPlayers(true).
 */
package app.booking2;

import ru.brarodex.app.ui.players.PlayersFragment;

public final class PlayersFilterReset implements Runnable {
   public final PlayersFragment fragment;
   public final int action;

   public PlayersFilterReset(PlayersFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      PlayersFragment target;
      // Code 0 clears the slots, 1 empties the name, 2 drops both rating bounds, 3 drops the
      // district and 4 drops the club. Any other code, such as the 5 used by the all-times chip,
      // clears the slots like 0.
      switch (this.action) {
         case 0:
            target = this.fragment;
            target.filter.slots.clear();
            target.loadPlayers(true);
            break;
         case 1:
            target = this.fragment;
            // The name is set to empty text, not null, because the renderer calls isEmpty on it
            // directly.
            target.filter.name = "";
            target.loadPlayers(true);
            break;
         case 2:
            target = this.fragment;
            target.filter.ratingFrom = null;
            target.filter.ratingTo = null;
            target.loadPlayers(true);
            break;
         case 3:
            target = this.fragment;
            target.filter.districtId = null;
            target.loadPlayers(true);
            break;
         case 4:
            target = this.fragment;
            target.filter.clubId = null;
            target.loadPlayers(true);
            break;
         default:
            target = this.fragment;
            target.filter.slots.clear();
            target.loadPlayers(true);
            break;
      }
   }
}
