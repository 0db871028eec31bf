/*
 * Passes a selection event from the map on to ClubsMapFragment.showClub, using the club captured
 * at construction.
 */
package app.clubs;

import ru.brarodex.app.data.model.Club;
import ru.brarodex.app.ui.clubs.ClubsMapFragment;

public final class ClubSelectionListener implements S3.f_2 {
    public final int mode;
    public final ClubsMapFragment fragment;
    public final Club club;

    public ClubSelectionListener(ClubsMapFragment fragment, Club club, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.club = club;
    }

    @Override
    public void a(S3.g_2 e) {
        ClubsMapFragment f = this.fragment;
        Club c = this.club;
        // Both branches make the same call, so the mode value does not change the outcome, and the
        // event argument is never read.
        switch (this.mode) {
            case 0: {
                f.showClub(c);
                return;
            }
            default: {
                f.showClub(c);
            }
        }
    }
}
