/*
 * Bottom-sheet dialog that narrows the clubs list by text, district, feature tags and sort order,
 * and previews the result before it is applied. The caller must set clubs, clubsHolder, query and
 * sortKey before the view is created. onViewCreated then builds the tag and sort chips from the
 * static tables on ClubsFragment and wires the listeners. Every edit funnels back into
 * refreshCounts. The choices reach the list only when one of the two FilterButtonListener buttons
 * is pressed.
 */
package app.clubs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import app.ui.listeners.ActionClickListener;
import app.ui.listeners.ValueClickListener;
import app.util.PluralUtils;
import app.util.ViewUtils;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Club;
import ru.brarodex.app.data.model.Player;
import ru.brarodex.app.ui.clubs.ClubsFragment;

public class ClubFilterDialogFragment extends BottomSheetDialogFragment {

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.sheet_club_filters, container, false);
   }

   @Override
   public final void onStart() {
      super.onStart();
      Dialog dialog = getDialog();
      if (dialog instanceof BottomSheetDialog) {
         BottomSheetBehavior behavior = ((BottomSheetDialog)dialog).getBehavior();
         behavior.setSkipCollapsed(true);
         behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
      }

   }

   public ArrayList clubs;
   public ClubsViewCallbacks clubsHolder;
   public TextView countButton;
   public TextView districtLabel;
   public Integer districtId;
   public ChipGroup chipGroup;
   /**
    * Tag keys currently checked in the sheet. TagCheckListener edits this set, and it is copied
    * into the list, not shared, when applied.
    */
   public final HashSet<String> selectedTags = new HashSet<>();
   public String query;
   public String sortKey;

   /**
    * Recomputes the district label, each chip's match count and the apply button from the sheet's
    * state. It calls query.trim(), so query must be non-null. It runs one filterClubs pass per
    * chip plus one more.
    */
   public final void refreshCounts() {
      String districtName = null;
      String label = null;
      if (this.districtId != null) {
         // The name comes from the first club whose district id equals districtId. If no club lies
         // in that district, or no district is chosen, the label falls back to the fixed
         // any-district text.
         Iterator iterator = this.clubs.iterator();

         while (true) {
            if (iterator.hasNext()) {
               Club club = (Club) iterator.next();
               Player.District district = club.district;
               if (district == null || district.id != this.districtId.intValue()) {
                  continue;
               }

               districtName = club.district.name;
            }

            label = districtName;
            break;
         }
      }

      TextView districtLabel = this.districtLabel;
      if (label == null) {
         label = "Любой район";
      }

      districtLabel.setText(label);

      // each chip shows how many clubs would match with its tag added
      int count;
      for(int index = 0; index < this.chipGroup.getChildCount(); ++index) {
         Chip chip = (Chip) this.chipGroup.getChildAt(index);
         String tag = (String) chip.getTag();
         // Each chip counts the current selection plus its own tag, so an already-checked chip
         // shows the same number as the total. Example: with {a} selected, chip b shows how many
         // clubs match {a, b}.
         HashSet<String> tags = new HashSet<>(this.selectedTags);
         tags.add(tag);
         int matches = ClubsFragment.filterClubs(this.clubs, this.districtId, this.query.trim().toLowerCase(), tags).size();

         String[][] filters = ClubsFragment.filters;
         String title = null;
         for(int filterIndex = 0; filterIndex < 7; ++filterIndex) {
            String[] filter = filters[filterIndex];
            if (filter[0].equals(tag)) {
               title = filter[1];
            }
         }

         chip.setText(title + "  " + matches);
      }

      count = ClubsFragment.filterClubs(this.clubs, this.districtId, this.query.trim().toLowerCase(), this.selectedTags).size();
      // With zero matches the button shows a nothing-found text and is disabled, so an empty
      // result can never be applied. Otherwise the count goes through PluralUtils.plural with
      // three word forms.
      this.countButton.setText(count == 0 ? "Ничего не нашлось" : "Показать " + PluralUtils.plural(count, "клуб", "клуба", "клубов"));
      this.countButton.setEnabled(count > 0);
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      ArrayList clubs = this.clubs;
      // Without a club list there is nothing to filter, so the sheet is dismissed and no views are wired.
      if (clubs == null) {
         this.dismiss();
      } else {
         EditText search = view.findViewById(R.id.search);
         View clear = view.findViewById(R.id.clear_search);
         this.districtLabel = view.findViewById(R.id.district_value);
         this.countButton = view.findViewById(R.id.filter_apply);
         this.chipGroup = view.findViewById(R.id.feature_chips);
         search.setText(this.query);
         int visibility;
         // Unlike the watcher, this check does not trim the preset query.
         if (this.query.isEmpty()) {
            visibility = View.GONE;
         } else {
            visibility = View.VISIBLE;
         }

         clear.setVisibility(visibility);
         search.addTextChangedListener(new SearchTextWatcher(this, clear, 0));
         clear.setOnClickListener(new ClearTextListener(search, 0));
         view.findViewById(R.id.district_row).setOnClickListener(new ActionClickListener(this, 6));
         String[][] filters = ClubsFragment.filters;
         // The bounds 7 and 5 must match the row counts of ClubsFragment.filters and sortOptions,
         // because each row is read by index.
         int count = 7;

         int index;
         for(index = 0; index < count; ++index) {
            String[] filter = filters[index];
            String title = filter[1];
            Chip chip = new Chip(this.requireContext(), null, 0);
            chip.setText(title);
            chip.setCheckable(true);
            // Chips start checked from selectedTags, so reopening the sheet restores the earlier
            // choices. The listener is attached after setChecked, so this initial state does not
            // trigger TagCheckListener.
            chip.setChecked(this.selectedTags.contains(filter[0]));
            // A chip made without a style is not clickable: a tap would not check it.
            chip.setClickable(true);
            chip.setTag(filter[0]);
            if ("open".equals(filter[0])) {
               chip.setChipIconResource(R.drawable.ic_dot_open);
               chip.setChipIconVisible(true);
               chip.setChipIconSize(ViewUtils.dp(this.requireContext(), 8.0F));
               chip.setIconStartPadding(ViewUtils.dp(this.requireContext(), 4.0F));
            }

            chip.setOnCheckedChangeListener(new TagCheckListener(this, filter));
            this.chipGroup.addView(chip);
         }

         ViewGroup sortGroup = view.findViewById(R.id.sort_chips);
         String[][] sortOptions = ClubsFragment.sortOptions;
         count = 5;

         for(index = 0; index < count; ++index) {
            String[] option = sortOptions[index];
            String title = option[1];
            Chip chip = new Chip(this.requireContext(), null, 0);
            chip.setText(title);
            chip.setCheckable(true);
            chip.setChecked(option[0].equals(this.sortKey));
            chip.setOnClickListener(new ValueClickListener(this, 5, option));
            sortGroup.addView(chip);
         }

         view.findViewById(R.id.reset).setOnClickListener(new FilterButtonListener(this, view, 0));
         this.countButton.setOnClickListener(new FilterButtonListener(this, view, 1));
         this.refreshCounts();
      }
   }
}
