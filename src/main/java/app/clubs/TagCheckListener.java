/*
 * Keeps the filter sheet's set of selected tags in step with one chip's checked state, then asks
 * the sheet to recompute its counts.
 */
package app.clubs;

import android.widget.CompoundButton;

import java.util.HashSet;

public final class TagCheckListener implements CompoundButton.OnCheckedChangeListener {

   public final ClubFilterDialogFragment sheet;
   public final String[] filter;

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      ClubFilterDialogFragment sheet = this.sheet;
      HashSet<String> tags = sheet.selectedTags;
      // Only the first element, the filter key, is used; the title in the second slot is not read
      // here.
      String tag = this.filter[0];
      if (isChecked) {
         tags.add(tag);
      } else {
         tags.remove(tag);
      }

      sheet.refreshCounts();
   }

   public TagCheckListener(ClubFilterDialogFragment sheet, String[] filter) {
      this.sheet = sheet;
      this.filter = filter;
   }
}
