/*
 * Runs a chip or dialog action on a host fragment chosen by kind. Kinds 0 and 1 toggle a single
 * preset slot in PlayersFragment's filter and reload the list. Any other kind asks a GroupFragment
 * to confirm leaving.
 */
package app.booking2;

import androidx.fragment.app.Fragment;

import app.booking.GroupFragmentAction;
import ru.brarodex.app.ui.games.GroupFragment;
import ru.brarodex.app.ui.players.PlayersFragment;

public final class PlayersActionRunnable implements Runnable {
   public final Fragment host;
   public final int kind;

   public final boolean checked;

   public PlayersActionRunnable(Fragment host, boolean checked, int kind) {
      this.kind = kind;
      this.host = host;
      this.checked = checked;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0: {
            PlayersFragment players = (PlayersFragment)this.host;
            players.filter.slots.clear();
            // checked is the chip state when the row was built. Tapping a selected preset
            // therefore leaves the slots empty, and tapping an unselected one replaces any slot
            // mix with just that preset.
            if (!this.checked) players.filter.slots.add("wd_evening");
            players.loadPlayers(true);
            break;
         }
         case 1: {
            PlayersFragment players = (PlayersFragment)this.host;
            players.filter.slots.clear();
            if (!this.checked) players.filter.slots.add("we_day");
            players.loadPlayers(true);
            break;
         }
         default: {
            // This branch requires the host to be a GroupFragment, or the cast throws.
            GroupFragment group = (GroupFragment)this.host;
            String title = "Выйти из листа ожидания?";
            String body = "Вы потеряете очередь.";
            // checked picks the wording: true means cancelling a booking, and false means leaving
            // the waiting list. Both confirm through GroupFragmentAction code 4.
            if(this.checked)  {
               title = "Отменить запись?";
               body = "Место уйдёт следующему из листа ожидания, организатор узнает об отмене.";
            }
            group.showDialog(title, body, this.checked ? "Отменить запись" : "Выйти", new GroupFragmentAction(group, 4));
            break;
         }
      }
   }
}
