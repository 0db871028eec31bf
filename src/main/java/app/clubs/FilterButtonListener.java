/*
 * Handles the two bottom buttons of the club filter sheet. Mode 0 wipes every filter on the clubs
 * list, and any other mode copies the sheet's current choices onto it. Both paths hide the
 * keyboard, write the values into the list fragment, call applyFilters so the list reloads with
 * them, and then dismiss the sheet.
 */
package app.clubs;

import android.view.View;

import java.util.HashSet;

import app.util.ViewUtils;
import ru.brarodex.app.ui.clubs.ClubsFragment;

public final class FilterButtonListener implements View.OnClickListener {

   public final int mode;
   public final ClubFilterDialogFragment sheet;
   public final View view;

   @Override
   public final void onClick(View view) {
      switch (mode) {
         case 0:
            // reset all filters
            ClubFilterDialogFragment sheet = this.sheet;

            ViewUtils.hideKeyboard(this.view);
            ClubsViewCallbacks callbacks = sheet.clubsHolder;
            // An empty set is copied in, so the reset leaves the fragment's filter set empty but
            // keeps the same set object.
            HashSet<String> tags = new HashSet<>();
            ClubsFragment fragment = callbacks.fragment;
            fragment.query = "";
            fragment.districtId = null;
            HashSet<String> selected = fragment.selectedFilters;
            selected.clear();
            selected.addAll(tags);
            fragment.sortKey = "";
            fragment.applyFilters();
            sheet.dismiss();
            break;
         default:
            // apply the filters chosen in the sheet
            sheet = this.sheet;

            ViewUtils.hideKeyboard(this.view);
            callbacks = sheet.clubsHolder;
            String query = sheet.query.trim();
            Integer districtId = sheet.districtId;
            tags = sheet.selectedTags;
            String sortKey = sheet.sortKey;
            fragment = callbacks.fragment;
            fragment.query = query.toLowerCase();
            fragment.districtId = districtId;
            selected = fragment.selectedFilters;
            // Clearing and copying, rather than sharing the sheet's set, means chip toggles in a
            // later open sheet cannot change the list before a button is pressed.
            selected.clear();
            selected.addAll(tags);
            fragment.sortKey = sortKey;
            fragment.applyFilters();
            sheet.dismiss();
            break;
      }
   }

   public FilterButtonListener(ClubFilterDialogFragment sheet, View view, int mode) {
      this.mode = mode;
      this.sheet = sheet;
      this.view = view;
   }
}
