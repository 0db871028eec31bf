/*
 * Dispatches clicks in the group-game editor by kind: toggling the open and weekly switches,
 * opening the club picker, submitting the new group and opening a date picker. Submitting reads
 * the editor's fields and posts them to /groups, and GroupCreateCallback handles the reply. The
 * date picker is bounded to a window starting today and passes the chosen day to
 * GroupEditDateListener, which writes it back to the fragment.
 */
package app.booking;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import app.core.TextFormat;
import app.network2.ApiClient;
import okhttp3.HttpUrl;
import app.util.ViewUtils;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.games.GroupEditFragment;

public final class GroupEditClickListener implements View.OnClickListener {

    public final GroupEditFragment fragment;

    /** Какое действие выполняет обработчик. */
    public final int kind;

    public GroupEditClickListener(GroupEditFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                NavHostFragment.findNavController(fragment).navigateUp();
                break;
            }
            case 1: {
                fragment.openSwitch.toggle();
                break;
            }
            case 2: {
                fragment.weeklySwitch.toggle();
                break;
            }
            case 3: {
                // Without a club, the submit button opens the club picker instead of sending.
                if (fragment.club == null) {
                    fragment.openClubPicker();
                } else if (fragment.validationMessage() == null && !fragment.creating) {
                    // The flag is set and the summary redrawn before the request, so a second tap
                    // cannot post the group twice.
                    fragment.creating = true;
                    fragment.updateSummary();
                    ViewUtils.hideKeyboard(fragment.titleField);
                    ApiClient client = ApiClient.instance;
                    HttpUrl url = client.buildCityRequest("/groups").build();
                    // The date is sent in ISO year-month-day form, the rating range comes from
                    // minRating and maxRating, and the two switch states are sent as booleans.
                    client.post(url,
                            ApiClient.paramsOf(
                                    "club", fragment.club.id,
                                    "date", fragment.date.format(DateTimeFormatter.ISO_LOCAL_DATE),
                                    "time", fragment.time,
                                    "duration", fragment.duration,
                                    "tables", fragment.tables,
                                    "maxPlayers", fragment.seats,
                                    "ratingFrom", fragment.minRating(),
                                    "ratingTo", fragment.maxRating(),
                                    "price", TextFormat.textOf(fragment.commentField),
                                    "note", TextFormat.textOf(fragment.titleField),
                                    "title", TextFormat.textOf(fragment.limitField),
                                    "repeatWeekly", fragment.weeklySwitch.isChecked(),
                                    "play", fragment.openSwitch.isChecked()),
                            Generic.Ok.class,
                            new GroupCreateCallback(fragment, fragment));
                }
                break;
            }
            case 4: {
                fragment.openClubPicker();
                break;
            }
            default: {
                /* Выбор дня: с сегодняшнего и на 60 дней вперёд. */
                LocalDate today = GroupEditFragment.today();
                ZoneOffset offset = ZoneOffset.UTC;
                // Both bounds are midnight UTC in epoch milliseconds, the same convention
                // GroupEditDateListener uses to read the choice back. This keeps a selected day
                // the same day in any device time zone.
                long start = today.atStartOfDay(offset).toInstant().toEpochMilli();
                // end is midnight UTC 60 days after today.
                long end = GroupEditFragment.today().plusDays(60)
                        .atStartOfDay(offset).toInstant().toEpochMilli();
                CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder().setStart(start).setEnd(end);
                List<CalendarConstraints.DateValidator> validators = Arrays.asList(
                        DateValidatorPointForward.from(start), DateValidatorPointBackward.before(end));
                constraintsBuilder.setValidator(CompositeDateValidator.allOf(validators));
                CalendarConstraints constraints = constraintsBuilder.build();
                MaterialDatePicker.Builder<Long> pickerBuilder = MaterialDatePicker.Builder.datePicker();
                pickerBuilder.setTitleText("Какой день");
                pickerBuilder.setCalendarConstraints(constraints);
                // The picker opens on the day already stored in fragment.date, converted the same
                // way as the bounds.
                pickerBuilder.setSelection(fragment.date.atStartOfDay(offset).toInstant().toEpochMilli());
                pickerBuilder.setTheme(R.style.App_DatePickerTheme);
                MaterialDatePicker<Long> picker = pickerBuilder.build();
                picker.addOnPositiveButtonClickListener(new GroupEditDateListener(fragment));
                // Shown in the child fragment manager, so it belongs to the editor fragment.
                picker.show(fragment.getChildFragmentManager(), "date");
                break;
            }
        }
    }
}
