/*
 * Handles the Save button of the player filter. It reads the name and rating fields into the
 * fragment's filter, puts the rating bounds in order, and rebuilds filter.slots from the week
 * grid's selected slot keys. It then passes that same filter object to the players list, reloads
 * the list and closes the screen.
 */
package app.booking2;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashSet;

import app.core.TextFormat;
import app.network.PlayerFilter;
import app.ui.components.ScheduleView;
import app.util.SlotUtils;
import app.util.ViewUtils;
import ru.brarodex.app.ui.players.PlayersFragment;

/** Всё что введено применяем к фильтру и передаём списку игроков. */
public final class SaveSlotsClickListener implements View.OnClickListener {
    public final PlayerSettingsFragment fragment;
    public final EditText maxField;
    public final EditText minField;
    public final View rootView;
    public final EditText nameField;

    public SaveSlotsClickListener(PlayerSettingsFragment fragment, EditText nameField, EditText minField, EditText maxField, View rootView) {
        this.fragment = fragment;
        this.nameField = nameField;
        this.minField = minField;
        this.maxField = maxField;
        this.rootView = rootView;
    }

    @Override
    public final void onClick(View view) {
        int day = 0;
        this.fragment.filter.name = TextFormat.textOf(this.nameField);
        // Empty or non-numeric text becomes null, which leaves that bound unset.
        this.fragment.filter.ratingFrom = PlayerSettingsFragment.parseIntOrNull(this.minField.getText().toString());
        this.fragment.filter.ratingTo = PlayerSettingsFragment.parseIntOrNull(this.maxField.getText().toString());
        PlayerFilter filter = this.fragment.filter;
        Integer ratingFrom = filter.ratingFrom;
        // Swaps only when both bounds are set and min exceeds max: entering 1800 as min and 1200
        // as max stores min 1200, max 1800.
        if (ratingFrom != null && filter.ratingTo != null && ratingFrom > filter.ratingTo) {
            int previousFrom = filter.ratingFrom;
            filter.ratingFrom = filter.ratingTo;
            filter.ratingTo = previousFrom;
        }
        this.fragment.filter.slots.clear();
        ArrayList slots = this.fragment.filter.slots;
        ScheduleView weekGridView = this.fragment.weekGrid;
        // A copy of the grid's selected keys, each formed as day key, underscore, period key; used
        // only for lookups.
        HashSet selected = new HashSet(weekGridView.selected);
        ArrayList collapsed = new ArrayList();
        String[] periodKeys = SlotUtils.PERIOD_KEYS;
        int period = 0;
        // Полностью отмеченные будни и выходные сворачиваются в wd_/we_, остальные дни идут поштучно.
        while (period < 3) {
            String periodKey = periodKeys[period];
            // The weekend flag for this period needs both the sat_ and sun_ keys.
            boolean allWeekend = selected.contains("sat_" + periodKey) && selected.contains("sun_" + periodKey);
            boolean allWeekdays = true;
            String[] dayKeys;
            // The weekday flag needs the first five DAY_KEYS for this period. day is reset to 0 at
            // the end of each outer pass; without that reset, later periods would skip this check
            // and keep the flag true.
            while (true) {
                dayKeys = SlotUtils.DAY_KEYS;
                if (day >= 5) {
                    break;
                }
                allWeekdays &= selected.contains(dayKeys[day] + "_" + periodKey);
                day++;
            }
            if (allWeekdays) {
                collapsed.add("wd_" + periodKey);
            }
            if (allWeekend) {
                collapsed.add("we_" + periodKey);
            }
            // Indices below 5 are covered by the weekday flag and 5 to 6 by the weekend flag. When
            // a group is complete, its days are replaced by the single wd_ or we_ key; otherwise
            // each selected day key is kept. Only the first three PERIOD_KEYS are read.
            for (int d = 0; d < 7; d++) {
                if (!(d < 5 ? allWeekdays : allWeekend) && selected.contains(dayKeys[d] + "_" + periodKey)) {
                    collapsed.add(dayKeys[d] + "_" + periodKey);
                }
            }
            period++;
            day = 0;
        }
        slots.addAll(collapsed);
        ViewUtils.hideKeyboard(this.rootView);
        final PlayerSettingsFragment fragment = this.fragment;
        PlayersFragmentRenderer playersHost = fragment.playersHost;
        PlayerFilter edited = fragment.filter;
        PlayersFragment playersFragment = playersHost.fragment;
        // The list and this screen share the same filter object from here on.
        playersFragment.filter = edited;
        playersFragment.loadPlayers(true);
        fragment.close();
    }
}
