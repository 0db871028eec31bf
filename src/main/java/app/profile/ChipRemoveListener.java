/*
 * On click, removes one id from the fragment's district collection (kind 0) or from clubIds (any
 * other kind), then refreshes the chips so the removed chip disappears.
 */
package app.profile;

import android.view.View;

import ru.brarodex.app.ui.me.ProfileEditFragment;

/**
 * Removes a district ({@code kind} 0) or club chip from {@link ProfileEditFragment}.
 */
public final class ChipRemoveListener implements View.OnClickListener {
    public final int kind;
    public final ProfileEditFragment fragment;
    public final Integer item;

    public ChipRemoveListener(ProfileEditFragment fragment, Integer item, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                fragment.districtIds.remove(item);
                // Refreshing right after the removal keeps the chip row in step with the id
                // collections that the save request later reads.
                fragment.refreshChips();
                break;
            default:
                fragment.clubIds.remove(item);
                fragment.refreshChips();
        }
    }
}
