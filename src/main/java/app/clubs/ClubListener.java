/*
 * Turns a club signup into a BookingFragment: showSignup copies the hosting fragment's slug as
 * clubId, the club name, the signup with its kind and item, and the venue, then passes the parent
 * fragment manager and the tag "signup" to show.
 */
package app.clubs;

import ru.brarodex.app.data.model.Club;
import ru.brarodex.app.data.model.ClubCard;
import ru.brarodex.app.ui.clubs.ClubFragment;

public final class ClubListener {

    public final ClubFragment fragment;
    public final Club club;

    public ClubListener(ClubFragment fragment, Club club) {
        this.fragment = fragment;
        this.club = club;
    }

    public final void showSignup(ClubCard.Signup signup, String venue) {
        ClubFragment fragment = this.fragment;
        String clubId = fragment.slug;
        String clubName = club.name;
        BookingFragment bookingFragment = new BookingFragment();
        bookingFragment.clubId = clubId;
        bookingFragment.clubName = clubName;
        bookingFragment.signup = signup;
        bookingFragment.kind = signup.kind;
        bookingFragment.tableLabel = signup.item;
        bookingFragment.venue = venue;
        // Only tour signups with at least one date preselect the first date; null or empty dates
        // leave selectedOpt unset.
        if ("tour".equals(signup.kind) && signup.dates != null && !signup.dates.isEmpty()) {
            bookingFragment.selectedOpt = signup.dates.get(0);
        }
        bookingFragment.show(fragment.getParentFragmentManager(), "signup");
    }
}
