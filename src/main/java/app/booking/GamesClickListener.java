/*
 * Handles two buttons on the games page, chosen by kind: making a new offer and creating a group
 * game. Both need a session and use R.id.account instead when there is none. The offer path opens
 * a BookingFragment whose listener reloads GamesFragment once the offer is published.
 */
package app.booking;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import session.Session;
import ru.brarodex.app.R;
import ru.brarodex.app.ui.games.GamesFragment;

public final class GamesClickListener implements View.OnClickListener {

    public final GamesFragment fragment;

    /** Какое действие выполняет обработчик: 0 — новое предложение, иначе — создание групповой игры. */
    public final int kind;

    public GamesClickListener(GamesFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                if (!Session.isLoggedIn()) {
                    NavHostFragment.findNavController(fragment).navigate(R.id.account, null, null);
                } else if (fragment.gamesPage != null && !fragment.gamesPage.hasProfileHere) {
                    fragment.showProfilePrompt();
                } else {
                    BookingFragment bookingFragment = new BookingFragment();
                    // Clearing both saved ids starts the offer form with no preset club or
                    // district.
                    bookingFragment.savedClubId = null;
                    bookingFragment.savedDistrictId = null;
                    bookingFragment.listener = new OfferDialogCallbacks(fragment);
                    bookingFragment.show(fragment.getParentFragmentManager(), "offer");
                }
                break;
            }
            default: {
                if (!Session.isLoggedIn()) {
                    NavHostFragment.findNavController(fragment).navigate(R.id.account, null, null);
                } else {
                    Bundle args = new Bundle();
                    // The rating is added only when the page is loaded and knows the user's
                    // rating. Otherwise the bundle is passed empty.
                    if (fragment.gamesPage != null && fragment.gamesPage.myRating != null) {
                        args.putInt("rating", fragment.gamesPage.myRating);
                    }
                    NavHostFragment.findNavController(fragment).navigate(R.id.group_edit, args, null);
                }
                break;
            }
        }
    }
}
