/*
 * Handles the Save button of the player filter. It reads the name and rating fields into the
 * fragment's profile, puts the rating bounds in order, and rebuilds profile.slots from the week
 * grid's selected slot keys. It then passes that same profile object to the players list, reloads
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
    public final EditText textField;

    public SaveSlotsClickListener(PlayerSettingsFragment playerSettingsFragment, EditText editField, EditText minField, EditText maxField, View rootView) {
        this.fragment = playerSettingsFragment;
        this.textField = editField;
        this.minField = minField;
        this.maxField = maxField;
        this.rootView = rootView;
    }

    @Override
    public final void onClick(View view) {
        int i = 0;
        this.fragment.profile.name = TextFormat.text(this.textField);
        // Empty or non-numeric text becomes null, which leaves that bound unset.
        this.fragment.profile.ratingFrom = PlayerSettingsFragment.parseIntOrNull(this.minField.getText().toString());
        this.fragment.profile.ratingTo = PlayerSettingsFragment.parseIntOrNull(this.maxField.getText().toString());
        PlayerFilter filter = this.fragment.profile;
        Integer num = (Integer) filter.ratingFrom;
        // Swaps only when both bounds are set and min exceeds max: entering 1800 as min and 1200
        // as max stores min 1200, max 1800.
        if (num != null && (Integer) filter.ratingTo != null && num > ((Integer) filter.ratingTo)) {
            int i2 = (Integer) filter.ratingFrom;
            filter.ratingFrom = (Integer) filter.ratingTo;
            filter.ratingTo = i2;
        }
        ((ArrayList) this.fragment.profile.slots).clear();
        ArrayList arrayList = (ArrayList) this.fragment.profile.slots;
        ScheduleView weekGridView = this.fragment.weekGrid;
        // A copy of the grid's selected keys, each formed as day key, underscore, period key; used
        // only for lookups.
        HashSet setNew = new HashSet(weekGridView.selected);
        ArrayList arrayList2 = new ArrayList();
        String[] strArr = SlotUtils.PERIOD_KEYS;
        int i3 = 0;
        // Полностью отмеченные будни и выходные сворачиваются в wd_/we_, остальные дни идут поштучно.
        while (i3 < 3) {
            String str = strArr[i3];
            // The weekend flag for this period needs both the sat_ and sun_ keys.
            boolean zContains = setNew.contains("sat_" + str) && setNew.contains("sun_" + str);
            boolean z = true;
            String[] strArr2;
            // The weekday flag needs the first five DAY_KEYS for this period. i is reset to 0 at
            // the end of each outer pass; without that reset, later periods would skip this check
            // and keep the flag true.
            while (true) {
                strArr2 = SlotUtils.DAY_KEYS;
                if (i >= 5) {
                    break;
                }
                z &= setNew.contains(strArr2[i] + "_" + str);
                i++;
            }
            if (z) {
                arrayList2.add("wd_" + str);
            }
            if (zContains) {
                arrayList2.add("we_" + str);
            }
            // Indices below 5 are covered by the weekday flag and 5 to 6 by the weekend flag. When
            // a group is complete, its days are replaced by the single wd_ or we_ key; otherwise
            // each selected day key is kept. Only the first three PERIOD_KEYS are read.
            for (int i4 = 0; i4 < 7; i4++) {
                if (!(i4 < 5 ? z : zContains) && setNew.contains(strArr2[i4] + "_" + str)) {
                    arrayList2.add(strArr2[i4] + "_" + str);
                }
            }
            i3++;
            i = 0;
        }
        arrayList.addAll(arrayList2);
        ViewUtils.resetButton(this.rootView);
        final PlayerSettingsFragment fragment = this.fragment;
        PlayersFragmentRenderer playersHost = fragment.playersHost;
        PlayerFilter profile = fragment.profile;
        PlayersFragment playersFragment = playersHost.fragment;
        // The list and this screen share the same profile object from here on.
        playersFragment.filter = profile;
        playersFragment.reload(true);
        fragment.close();
    }
}
