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
                GroupEditFragment groupEditFragment = this.fragment;
                groupEditFragment.setTables(groupEditFragment.tables - 1);
                break;
            case 1:
                GroupEditFragment groupEditFragment2 = this.fragment;
                groupEditFragment2.setTables(groupEditFragment2.tables + 1);
                break;
            case 2:
                GroupEditFragment groupEditFragment3 = this.fragment;
                groupEditFragment3.seatsTouched = true;
                // Seats never drop below 2. Example: with 2 seats, max(2, 1) keeps 2.
                groupEditFragment3.seats = Math.max(2, groupEditFragment3.seats - 1);
                groupEditFragment3.updateTablesView();
                break;
            default:
                GroupEditFragment groupEditFragment4 = this.fragment;
                groupEditFragment4.seatsTouched = true;
                // Seats never exceed 40. Example: with 40 seats, min(40, 41) keeps 40.
                groupEditFragment4.seats = Math.min(40, groupEditFragment4.seats + 1);
                groupEditFragment4.updateTablesView();
                return;
        }
    }
}
