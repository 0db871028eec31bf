/*
 * Runs one GroupFragment action chosen by an int code, used as a button or dialog callback. Codes
 * 0, 3 and 4 post "stop", "cancel" and "leave". Other codes navigate to the dashboard, the login
 * screen, the club or the organizer's profile, or reload the page. Code 7 only asks for
 * confirmation and chains to code 0.
 */
package app.booking;

import android.os.Bundle;

import androidx.navigation.fragment.NavHostFragment;

import session.Session;

import ru.brarodex.app.R;
import ru.brarodex.app.ui.games.GroupFragment;

public final class GroupFragmentAction implements Runnable {
    public final int action;
    public final GroupFragment fragment;

    public GroupFragmentAction(GroupFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.fragment.postAction("stop");
                break;
            case 1:
                NavHostFragment.findNavController(fragment).navigate(R.id.nav_dashboard, null, null);
                break;
            case 2:
                // A user without a session is sent to login, so "join" is posted only when logged
                // in.
                if (!Session.isLoggedIn()) {
                    NavHostFragment.findNavController(fragment).navigate(R.id.nav_login, null, null);
                    break;
                } else {
                    fragment.postAction("join");
                    break;
                }
            case 3:
                this.fragment.postAction("cancel");
                break;
            case 4:
                this.fragment.postAction("leave");
                break;
            case 5:
                Bundle bundle = new Bundle();
                // Codes 5 and 6 read fragment.page, so they must run only after a page with a club
                // and an organizer has loaded.
                bundle.putString("slug", fragment.page.club.slug);
                NavHostFragment.findNavController(fragment).navigate(R.id.nav_club, bundle, null);
                break;
            case 6:
                int profileId = fragment.page.organizer.profileId;
                Bundle args = new Bundle();
                args.putInt("id", profileId);
                NavHostFragment.findNavController(fragment).navigate(R.id.nav_profile_view, args, null);
                break;
            case 7:
                // Confirming runs this class with code 0, which posts "stop".
                fragment.showDialog("Больше не повторять?", "Эта игра останется, следующая через неделю не появится.", "Не повторять", new GroupFragmentAction(fragment, 0));
                break;
            default:
                // Code 8 and any other unlisted value reload the group; GroupPageCallback passes 8
                // as its retry action.
                this.fragment.loadGroup();
                break;
        }
    }
}
