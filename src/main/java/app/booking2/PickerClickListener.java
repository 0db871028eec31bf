/*
 * Opens a picker for the call form of PlayerCallFragment: kind 0 a date picker titled "Какой
 * день", any other kind a time picker titled "Во сколько". Each picker gets two listeners. One
 * writes the picked value to the chip, and ChipClearListener re-checks a fallback chip in the
 * group when nothing usable was chosen. Both pickers use the same theme value 2132017840. They are
 * shown on the parent fragment manager under the tags "day" and "time".
 */
package app.booking2;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.datepicker.E_2;
import com.google.android.material.datepicker.H_2;
import com.google.android.material.datepicker.a_2;
import com.google.android.material.datepicker.c_2;
import com.google.android.material.datepicker.j_2;
import com.google.android.material.datepicker.t_2;
import com.google.android.material.datepicker.u_2;
import com.google.android.material.timepicker.i;
import com.google.android.material.timepicker.l_2;

import app.booking.DatePickedListener;
import app.ui.listeners.ChoiceClickListener;

public final class PickerClickListener implements View.OnClickListener {
   public final Chip chip;
   public final ChipGroup chipGroup;

   public final PlayerCallFragment host;
   public final int kind;

   public PickerClickListener(PlayerCallFragment host, Chip chip, ChipGroup chipGroup, int kind) {
      this.kind = kind;
      this.host = host;
      this.chip = chip;
      this.chipGroup = chipGroup;
   }

   @Override // android.view.View$OnClickListener
   public final void onClick(View view) {
      switch (this.kind) {
         case 0: {
            PlayerCallFragment callFragment = this.host;
            callFragment.getClass();
            a_2 calendarBuilder = new a_2();
            // The constraint is built from the current time in milliseconds from H_2.d(), and it
            // is set on the calendar builder before that builder is built.
            long init_date = H_2.d().getTimeInMillis();
            j_2 constraints = new j_2(init_date);
            calendarBuilder.e = constraints;
            c_2 calendarConstraints = calendarBuilder.a();
            t_2 builder = new t_2(new E_2());
            builder.e = "Какой день";
            builder.d = 0;
            builder.c = calendarConstraints;
            builder.b = 2132017840;
            u_2 datePicker = builder.a();
            // DatePickedListener kind 1 goes into the picker's w list and ChipClearListener kind 1
            // into its x list. That clear kind re-checks the date fallback chip while selectedDate
            // is still null.
            DatePickedListener datePickedListener = new DatePickedListener(callFragment, this.chip, 1);
            datePicker.w.add(datePickedListener);
            ChipClearListener clearDay = new ChipClearListener(callFragment, this.chipGroup, 1);
            datePicker.x.add(clearDay);
            datePicker.m(callFragment.getParentFragmentManager(), "day");
            break;
         }
         default: {
            PlayerCallFragment callFragment = this.host;
            callFragment.getClass();
            // The time model is set up in place, with e(0) called both before and after m and j
            // are assigned.
            l_2 timeModel = new l_2(1);
            timeModel.e(0);
            timeModel.m = 1;
            timeModel.j = 19;
            timeModel.e(0);
            i timePicker = new i();
            Bundle args = new Bundle();
            // The model, title text and theme travel in the arguments bundle. The title and both
            // button resource keys are 0, so only the literal title text is supplied.
            args.putParcelable("TIME_PICKER_TIME_MODEL", timeModel);
            args.putInt("TIME_PICKER_TITLE_RES", 0);
            args.putCharSequence("TIME_PICKER_TITLE_TEXT", "Во сколько");
            args.putInt("TIME_PICKER_POSITIVE_BUTTON_TEXT_RES", 0);
            args.putInt("TIME_PICKER_NEGATIVE_BUTTON_TEXT_RES", 0);
            args.putInt("TIME_PICKER_OVERRIDE_THEME_RES_ID", 2132017840);
            timePicker.setArguments(args);
            // ChoiceClickListener code 8 receives the picker and the chip. ChipClearListener kind
            // 0 re-checks the time fallback chip unless selectedTag holds a value with a colon.
            ChoiceClickListener pickedListener = new ChoiceClickListener(callFragment, timePicker, this.chip, 8);
            timePicker.w.add(pickedListener);
            ChipClearListener clearTime = new ChipClearListener(callFragment, this.chipGroup, 0);
            timePicker.x.add(clearTime);
            timePicker.m(callFragment.getParentFragmentManager(), "time");
            break;
         }
      }
   }
}
