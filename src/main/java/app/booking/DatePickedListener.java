/*
 * Handles the confirm button of a Material date picker for two forms, chosen by mode: 0 for the
 * booking form and any other value for the player-call form. The picker's epoch-millisecond
 * selection is turned into a calendar date. That date is stored on the form as an ISO string and
 * echoed on the given button in a short readable form.
 */
package app.booking;

import android.widget.Button;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;

import app.ui.base.FormTarget;
import app.booking2.PlayerCallFragment;
import app.util.PluralUtils;

public final class DatePickedListener implements MaterialPickerOnPositiveButtonClickListener<Long> {
    public final int mode;
    public final FormTarget target;
    public final Button dateButton;

    public DatePickedListener(FormTarget target, Button dateButton, int mode) {
        this.mode = mode;
        this.target = target;
        this.dateButton = dateButton;
    }

    @Override // com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
    public final void onPositiveButtonClick(Long selection) {
        Button button = this.dateButton;
        FormTarget formTarget = this.target;
        switch (this.mode) {
            case 0:
                BookingFragment bookingFragment = (BookingFragment) formTarget;
                // Read in UTC because the picker reports the chosen day as UTC midnight. In the
                // device zone, a selection made west of UTC would fall on the previous day.
                LocalDate bookingDate = Instant.ofEpochMilli(selection).atZone(ZoneId.of("UTC")).toLocalDate();
                // Stored as zero-padded year-month-day. The button shows the short weekday from
                // PluralUtils.LOCALE, then the day number, then the month name from
                // PluralUtils.monthName.
                bookingFragment.selectedDate = bookingDate.format(DateTimeFormatter.ISO_LOCAL_DATE);
                ((MaterialButton) button).setText(bookingDate.getDayOfWeek().getDisplayName(TextStyle.SHORT, PluralUtils.LOCALE) + ", " + bookingDate.getDayOfMonth() + " " + PluralUtils.monthName(bookingDate.getMonthValue()));
                return;
            default:
                PlayerCallFragment playerCallFragment = (PlayerCallFragment) formTarget;
                LocalDate callDate = Instant.ofEpochMilli(selection).atZone(ZoneId.of("UTC")).toLocalDate();
                // Unlike the booking button, the chip label leaves out the weekday. The chip is
                // also set checked once a date is chosen.
                playerCallFragment.selectedDate = callDate.format(DateTimeFormatter.ISO_LOCAL_DATE);
                ((Chip) button).setText(callDate.getDayOfMonth() + " " + PluralUtils.monthName(callDate.getMonthValue()));
                ((Chip) button).setChecked(true);
                return;
        }
    }
}
