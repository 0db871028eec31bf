/*
 * Handles a tap on one player in the rating search results. The tapped index picks the entry in
 * search.players, whose URL goes to the profile URL field for the searched game. Its rating, when
 * present, goes to the rating field.
 */
package app.profile;

import android.content.DialogInterface;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.me.ProfileEditFragment;

/**
 * Fills the profile URL and rating fields from the player picked in the rating search results.
 */
public final class PlayerSearchClickListener implements DialogInterface.OnClickListener {
    public final PlayerSearchCallback owner;
    public final Generic.RatingSearch search;
    public final String game;

    public PlayerSearchClickListener(PlayerSearchCallback owner, Generic.RatingSearch search, String game) {
        this.owner = owner;
        this.search = search;
        this.game = game;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which must index search.players in the same order the dialog listed them, and an index
        // outside the list makes get throw.
        final Generic.Found found = search.players.get(which);
        // Only "RTTF" selects rttfUrl, and any other game, such as "TTW", writes to ttwUrl.
        final int fieldId = "RTTF".equals(game) ? R.id.rttfUrl : R.id.ttwUrl;
        final String url = found.url;
        final ProfileEditFragment fragment = owner.fragment;
        fragment.setFieldText(fieldId, url);
        final Integer rating = found.rating;
        // A null rating leaves the rating field untouched, so a player with only a URL keeps any
        // value typed earlier.
        if (rating != null) {
            fragment.setFieldText(R.id.externalRating, String.valueOf(rating));
        }
    }
}
