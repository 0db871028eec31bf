/*
 * Fills a ChipGroup with one single-choice chip per label and checks the one at the selected
 * index. A tap on chip i goes to OptionClickListener kind 2 with the group editor's target, which
 * stores the choice for that target's field (level, duration or start time) and binds the group
 * again, so the chips always mirror the form.
 */
package chips;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

import app.booking.GroupEditTarget;
import app.ui.listeners.OptionClickListener;

public final class ChipBinder {

    public static void bind(ChipGroup group, List<String> labels, int selected, GroupEditTarget target) {
        group.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            Chip chip = new Chip(group.getContext());
            chip.setText(labels.get(i));
            chip.setCheckable(true);
            chip.setCheckedIconVisible(false);
            chip.setChecked(i == selected);
            chip.setOnClickListener(new OptionClickListener(target, i, 2));
            group.addView(chip);
        }
    }
}
