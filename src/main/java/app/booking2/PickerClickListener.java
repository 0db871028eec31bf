/*
 * Opens a picker for the call form of PlayerCallFragment: kind 0 a date picker titled "Какой
 * день", any other kind a time picker titled "Во сколько". Each picker gets two listeners. One
 * writes the picked value to the chip, and ChipClearListener re-checks a fallback chip in the
 * group when nothing usable was chosen. Both pickers use the same theme, App_DatePickerTheme. They are
 * shown on the parent fragment manager under the tags "day" and "time".
 */
package app.booking2;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

import app.booking.DatePickedListener;
import app.ui.listeners.ChoiceClickListener;
import ru.brarodex.app.R;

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
            CalendarConstraints.Builder calendarBuilder = new CalendarConstraints.Builder();
            // The constraint is built from today's date in UTC milliseconds, and it
            // is set on the calendar builder before that builder is built.
            long today = MaterialDatePicker.todayInUtcMilliseconds();
            DateValidatorPointForward validator = DateValidatorPointForward.from(today);
            calendarBuilder.setValidator(validator);
            CalendarConstraints calendarConstraints = calendarBuilder.build();
            MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
            builder.setTitleText("Какой день");
            builder.setCalendarConstraints(calendarConstraints);
            builder.setTheme(R.style.App_DatePickerTheme);
            MaterialDatePicker<Long> datePicker = builder.build();
            // DatePickedListener kind 1 goes to the picker's positive button and ChipClearListener
            // kind 1 to its negative button. That clear kind re-checks the date fallback chip while selectedDate
            // is still null.
            DatePickedListener datePickedListener = new DatePickedListener(callFragment, this.chip, 1);
            datePicker.addOnPositiveButtonClickListener(datePickedListener);
            ChipClearListener clearDay = new ChipClearListener(callFragment, this.chipGroup, 1);
            datePicker.addOnNegativeButtonClickListener(clearDay);
            datePicker.show(callFragment.getParentFragmentManager(), "day");
            break;
         }
         default: {
            PlayerCallFragment callFragment = this.host;
            MaterialTimePicker timePicker = new MaterialTimePicker.Builder().setTimeFormat(TimeFormat.CLOCK_24H)
                    .setHour(19).setMinute(0).setTitleText("Во сколько").setTheme(R.style.App_DatePickerTheme).build();
            // ChoiceClickListener code 8 receives the picker and the chip. ChipClearListener kind
            // 0 re-checks the time fallback chip unless selectedTime holds a value with a colon.
            ChoiceClickListener pickedListener = new ChoiceClickListener(callFragment, timePicker, (Object) this.chip, 8);
            timePicker.addOnPositiveButtonClickListener(pickedListener);
            ChipClearListener clearTime = new ChipClearListener(callFragment, this.chipGroup, 0);
            timePicker.addOnNegativeButtonClickListener(clearTime);
            timePicker.show(callFragment.getParentFragmentManager(), "time");
            break;
         }
      }
   }
}
