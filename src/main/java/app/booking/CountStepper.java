/*
 * Steps a GroupEditFragment's table or seat count by one; step chooses the field and the
 * direction. Steps 0 and 1 change tables through setTables. Step 2 and any other value change
 * seats directly, so those branches also set seatsTouched and call updateTablesView themselves.
 */
package app.booking;

import ru.brarodex.app.ui.games.GroupEditFragment;

public final class CountStepper implements Runnable {
    public final int step;
    public final GroupEditFragment fragment;

    public CountStepper(GroupEditFragment fragment, int step) {
        this.step = step;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.step) {
            case 0:
                fragment.setTables(fragment.tables - 1);
                break;
            case 1:
                fragment.setTables(fragment.tables + 1);
                break;
            case 2:
                fragment.seatsTouched = true;
                // Seats never drop below 2. Example: with 2 seats, max(2, 1) keeps 2.
                fragment.seats = Math.max(2, fragment.seats - 1);
                fragment.updateTablesView();
                break;
            default:
                fragment.seatsTouched = true;
                // Seats never exceed 40. Example: with 40 seats, min(40, 41) keeps 40.
                fragment.seats = Math.min(40, fragment.seats + 1);
                fragment.updateTablesView();
                return;
        }
    }
}
