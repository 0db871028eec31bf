/*
 * Pairs a GroupEditFragment with a kind number so that ClubPickerFragment can hold both as its
 * target.
 */
package app.booking;

import ru.brarodex.app.ui.games.GroupEditFragment;

public final class GroupEditTarget {
    public final int kind;
    public final GroupEditFragment fragment;

    public GroupEditTarget(GroupEditFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
