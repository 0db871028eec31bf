/*
 * Attached by PickerClickListener to the pickers' negative buttons. It puts the chip group back on a
 * fallback chip when the fragment holds no usable pick.
 */
package app.booking2;

import android.view.View;

import com.google.android.material.chip.ChipGroup;

import ru.brarodex.app.R;

public final class ChipClearListener implements View.OnClickListener {
   public final ChipGroup chipGroup;

   public final PlayerCallFragment host;
   public final int kind;

   public ChipClearListener(PlayerCallFragment host, ChipGroup chipGroup, int kind) {
      this.kind = kind;
      this.host = host;
      this.chipGroup = chipGroup;
   }

   @Override // android.view.View$OnClickListener
   public final void onClick(View view) {
      switch (this.kind) {
         case 0: {
            String time = this.host.selectedTime;
            // Kind 0 checks the time. A selectedTime such as "19:30" keeps the choice, while null
            // or text without a colon re-checks the time fallback chip.
            if(time == null || !time.contains(":")) {
               this.chipGroup.check(R.id.time_any);
            }
            break;
         }
         default: {
            // Any other kind re-checks the date fallback chip only when no date has been stored.
            if(this.host.selectedDate == null) {
               this.chipGroup.check(R.id.day_any);
            }
            break;
         }
      }
   }
}
