/*
 * A chip action chosen by the integer kind given first at construction. Kind 1 is a feature chip
 * of the clubs list (target: the ClubsFragment, filter: the {key, label} row of
 * ClubsFragment.filters, selected: whether the chip was on when drawn): it switches the key off
 * when it was on and on otherwise, then refilters the list.
 */
package app.network;

import ru.brarodex.app.ui.clubs.ClubsFragment;

public final class FilterChipAction implements Runnable {
    public final int kind;
    public final Object target;
    public final String[] filter;
    public final boolean selected;

    public FilterChipAction(int kind, Object target, String[] filter, boolean selected) {
        this.kind = kind;
        this.target = target;
        this.filter = filter;
        this.selected = selected;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                ClubsFragment fragment = (ClubsFragment) target;
                if (selected) fragment.selectedFilters.remove(filter[0]);
                else fragment.selectedFilters.add(filter[0]);
                fragment.applyFilters();
                return;
            }
            default:
        }
    }
}
