/*
 * Day chips listener, chosen by kind. Kind 10: the challenge form's day chips (PlayerCallFragment):
 * "today" and "tomorrow" store that date, counted from the given today, as an ISO date in
 * selectedDate; the "any day" chip (R.id.day_any), or no chip, clears it; the custom chip keeps the
 * date its picker stored.
 */
package app.network;

import com.google.android.material.chip.ChipGroup;

import java.time.LocalDate;
import java.util.List;

import app.booking2.PlayerCallFragment;
import ru.brarodex.app.R;

public final class DateSelectListener implements ChipGroup.OnCheckedStateChangeListener {
    public final Object target;
    public final int kind;
    public final LocalDate today;

    public DateSelectListener(Object target, int kind, LocalDate today) {
        this.target = target;
        this.kind = kind;
        this.today = today;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        switch (kind) {
            case 10:
            default:
                PlayerCallFragment fragment = (PlayerCallFragment) target;
                int id = checkedIds.isEmpty() ? R.id.day_any : checkedIds.get(0);
                if (id == R.id.chip_today) {
                    fragment.selectedDate = today.toString();
                } else if (id == R.id.chip_tomorrow) {
                    fragment.selectedDate = today.plusDays(1).toString();
                } else if (id == R.id.day_any) {
                    fragment.selectedDate = null;
                }
        }
    }
}
