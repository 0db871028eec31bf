/*
 * Reacts to edits in a search field that serves two screens. Mode 0 feeds the filter sheet, and
 * any other mode feeds the club picker. Only afterTextChanged does any work; the other two
 * callbacks are empty.
 */
package app.clubs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.booking.ClubPickerFragment;
import app.util.ViewUtils;

public final class SearchTextWatcher implements TextWatcher {

   public final int mode;
   public final BottomSheetDialogFragment target;
   public final View view;

   @Override
   public final void afterTextChanged(Editable s) {
      switch (mode) {
         case 0:
            ClubFilterDialogFragment dialog = (ClubFilterDialogFragment)target;
            dialog.query = s.toString();
            // Whitespace-only text counts as empty, so the clear button stays hidden for it. The
            // raw, untrimmed text is still stored as the query.
            view.setVisibility(dialog.query.trim().isEmpty() ? View.GONE : View.VISIBLE);
            dialog.refreshCounts();
            break;
         default:
            ClubPickerFragment fragment = (ClubPickerFragment)target;
            // The trim only decides visibility; filterClubs gets the untrimmed text.
            boolean hasText = s.toString().trim().length() > 0;
            ViewUtils.setVisible(view, hasText);
            fragment.filterClubs(s.toString());
            break;
      }
   }

   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   public SearchTextWatcher(BottomSheetDialogFragment target, View view, int mode) {
      this.mode = mode;
      this.target = target;
      this.view = view;
   }

   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {
      switch (mode) {
         default:
            break;
      }
   }
}
