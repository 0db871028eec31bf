/*
 * Handles taps on option rows, chips and tabs where the tap only reports which position was
 * chosen. The int kind picks the receiver, owner is that receiver, and position is the chosen
 * index. Branches write the position into the receiver's state and then ask it to rebuild the
 * affected views. The login branch also saves the choice and closes the dropdown built by
 * ValueClickListener, and the start-time branch may open a list dialog of times.
 */
package app.ui.listeners;

import android.view.View;

import alert.AlertParams;
import app.booking.BookingFragment;
import app.booking.DialogClickListener;
import app.booking.GroupEditTarget;
import app.challenge.ui.ScoreDialogFragment;
import dialog.DialogBuilder;
import androidx.viewpager2.widget.ViewPager2;
import session.Session;

import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.brarodex.app.ui.auth.LoginFragment;
import ru.brarodex.app.ui.games.GroupEditFragment;
import ru.brarodex.app.ui.widget.BottomBar;

public final class OptionClickListener implements View.OnClickListener {
    /**
     * Branch selector; any value other than 0 to 4 falls to the BottomBar branch.
     */
    public final int kind;
    public final Object owner;
    /**
     * The tapped index: an index into methodTable for kind 0, a minute count for kind 3, and a tab
     * index for BottomBar.
     */
    public final int position;

    /**
     * Arguments run owner, position, kind, the reverse of the last two in ValueClickListener's
     * constructor. So new OptionClickListener(f, 3, 0) means position 3 of kind 0.
     */
    public OptionClickListener(Object owner, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                LoginFragment loginFragment = (LoginFragment) owner;
                // selected is set before updateTexts runs. popup must still hold the open
                // dropdown, which ValueClickListener stores before any row can be tapped.
                loginFragment.selected = position;
                // Column 0 of the chosen methodTable row is what is saved under "login_method";
                // column 1 is only the label shown.
                Session.prefs.edit().putString("login_method", LoginFragment.methodTable[position][0]).apply();
                loginFragment.popup.dismiss();
                loginFragment.updateTexts();
                return;
            case 1:
                ((ViewPager2) owner).setCurrentItem(position, true);
                return;
            case 2:
                GroupEditTarget target = (GroupEditTarget) owner;
                // The target's own kind picks the field: 1 for level, 2 for duration, and
                // anything else for start time.
                switch (target.kind) {
                    case 1:
                        GroupEditFragment levelFragment = target.fragment;
                        levelFragment.levelIndex = position;
                        levelFragment.updateLevelChips();
                        levelFragment.updateSummary();
                        // After a level change, the keyboard comes up on the lower rating input
                        // only when isCustomLevel returns true for the new level.
                        if (levelFragment.isCustomLevel()) {
                            ViewUtils.showKeyboard(levelFragment.minRatingField);
                        }
                        break;
                    case 2:
                        GroupEditFragment durationFragment = target.fragment;
                        durationFragment.getClass();
                        // Position indexes DURATIONS, so it must be below that array's length.
                        durationFragment.duration = GroupEditFragment.DURATIONS[position];
                        durationFragment.updateDurationChips();
                        durationFragment.updateSummary();
                        break;
                    default:
                        GroupEditFragment timeFragment = target.fragment;
                        timeFragment.getClass();
                        List presets = GroupEditFragment.TIMES;
                        // A position inside TIMES picks that preset directly; a position at
                        // or past its size opens the full list instead.
                        if (position < presets.size()) {
                            timeFragment.time = (String) presets.get(position);
                            timeFragment.updateTimeChips();
                            timeFragment.updateSummary();
                            break;
                        }
                        // Any other position opens a picker with every quarter hour from 06:00 to 23:00
                        ArrayList times = new ArrayList<>();
                        // 360 and 1380 minutes are 06:00 and 23:00, so the list has (1380 - 360) /
                        // 15 + 1 = 69 entries.
                        for (int minutes = 360; minutes <= 1380; minutes += 15) {
                            // Hours and minutes are zero-padded with Locale.ROOT, so 375 minutes
                            // gives "06:15", the same form that indexOf compares with time.
                            times.add(String.format(Locale.ROOT, "%02d:%02d", Integer.valueOf(minutes / 60), Integer.valueOf(minutes % 60)));
                        }
                        DialogBuilder builder = new DialogBuilder(timeFragment.requireContext());
                        AlertParams params = builder.params;
                        params.title = "Во сколько начало";
                        CharSequence[] items = (CharSequence[]) times.toArray(new String[0]);
                        // indexOf gives -1 when the current start time is not one of the listed
                        // quarter hours, and that -1 is passed as checkedItem.
                        int checkedIndex = times.indexOf(timeFragment.time);
                        // DialogClickListener receives the same list, so a chosen index maps back
                        // to the time string shown.
                        DialogClickListener listener = new DialogClickListener(timeFragment, times, 1);
                        params.items = items;
                        params.onClickListener = listener;
                        params.checkedItem = checkedIndex;
                        params.singleChoice = true;
                        params.negativeButtonText = "Отмена";
                        builder.show();
                        break;
                }
                return;
            case 3:
                ((BookingFragment) owner).durationMinutes = position;
                return;
            case 4:
                ScoreDialogFragment scoreDialog = (ScoreDialogFragment) owner;
                // Changing the points target sets every recorded game to null while keeping the
                // list size. Choosing the current target keeps the games and only redraws.
                if (scoreDialog.pointsTarget != position) {
                    scoreDialog.pointsTarget = position;
                    for (int index = 0; index < scoreDialog.games.size(); index++) {
                        scoreDialog.games.set(index, null);
                    }
                }
                scoreDialog.rebuildViews();
                return;
            default:
                BottomBar bottomBar = (BottomBar) owner;
                bottomBar.getClass();
                // Any kind outside 0 to 4 treats owner as a BottomBar and selects the tab at
                // position.
                bottomBar.selectTab(position);
                return;
        }
    }
}
