/*
 * Receives the day chosen in the group editor's date picker as epoch milliseconds, stores it in
 * GroupEditFragment.date, and redraws the day strip and the summary.
 */
package app.booking;

import java.time.Instant;
import java.time.ZoneOffset;

import ru.brarodex.app.ui.games.GroupEditFragment;

public final class GroupEditDateListener implements com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener<Long> {
    public final GroupEditFragment fragment;

    public GroupEditDateListener(GroupEditFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onPositiveButtonClick(Long selection) {
        /* Выбранный день читается в UTC. */
        fragment.date = Instant.ofEpochMilli(selection).atZone(ZoneOffset.UTC).toLocalDate();
        // Reading the milliseconds in UTC matches the UTC-midnight values the picker was given.
        // The stored day is therefore the one tapped, even where the local zone is behind UTC.
        fragment.buildDayStrip();
        fragment.updateSummary();
    }
}
