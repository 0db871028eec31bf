/*
 * Handles taps in several dialogs, with kind deciding which fragment type and item type are
 * expected. The casts on fragment and item fail at run time if a caller pairs them wrongly. Kind 0
 * deletes an own offer, kind 1 sets a group time, kind 2 sets the filter club, and any other kind
 * posts a claim for a tournament participant.
 */
package app.booking;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import okhttp3.RequestBody;
import okhttp3.Request;
import app.network2.ApiClient;
import app.booking2.PlayerSettingsFragment;
import okhttp3.HttpUrl;
import ru.brarodex.app.data.model.Catalog;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.data.model.Offer;
import ru.brarodex.app.data.model.Tournament;
import ru.brarodex.app.ui.games.GamesFragment;
import ru.brarodex.app.ui.games.GroupEditFragment;
import ru.brarodex.app.ui.tournaments.TournamentFragment;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final Fragment fragment;

    /** Какое действие выполняет обработчик. */
    public final int kind;

    public final Object item;

    public DialogClickListener(Fragment fragment, Object item, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                /* Удаление своего предложения. */
                GamesFragment gamesFragment = (GamesFragment) fragment;
                ApiClient client = ApiClient.instance;
                // The offer id is appended to /games/ and sent as DELETE with an empty body.
                // GamesCallback then reloads the games on success or shows the error.
                HttpUrl url = client.newRequest("/games/" + ((Offer) item).id).build();
                GamesCallback callback = new GamesCallback(gamesFragment, gamesFragment);
                Request.Builder request = new Request.Builder();
                request.url(url);
                request.method("DELETE", RequestBody.create(new byte[0]));
                client.enqueue(request.build(), Generic.Ok.class, callback);
                break;
            }
            case 1: {
                GroupEditFragment groupEditFragment = (GroupEditFragment) fragment;
                // which indexes the list of times directly.
                groupEditFragment.time = ((ArrayList<String>) item).get(which);
                dialog.dismiss();
                groupEditFragment.updateTimeChips();
                groupEditFragment.updateSummary();
                break;
            }
            case 2: {
                /* Первый пункт списка — без клуба. */
                PlayerSettingsFragment settingsFragment = (PlayerSettingsFragment) fragment;
                // Index 0 is the no-club entry, so later indices shift by one: which 3 takes
                // clubs.get(2).
                settingsFragment.filter.clubId = which == 0 ? null
                        : Integer.valueOf(((ArrayList<Catalog.ClubBrief>) item).get(which - 1).id);
                settingsFragment.updateLabels();
                dialog.dismiss();
                break;
            }
            default: {
                TournamentFragment tournamentFragment = (TournamentFragment) fragment;
                tournamentFragment.postAction("claim", ((Tournament.Participant) item).id);
                break;
            }
        }
    }
}
