/*
 * Runs one screen action chosen by the integer kind given at construction, on a target whose type
 * that kind expects; screens hand it to StateView.showError as the retry of a failed first load.
 * Kind 20 reloads a chat (target: its ChatLoadCallback), kind 21 the conversations list, kind 26 a
 * tournament page (target: its TournamentLoadCallback). Kind 10 reloads a club page, 18 the games
 * list, 19 my group games, 24 the profile form (target: the fragment); 25 the players list
 * (target: its PlayersLoadCallback); kind 9 clicks the given view.
 */
package app.network;

import app.challenge.ui.ChatLoadCallback;
import app.challenge.ui.ConversationsFragment;
import app.ui.tournament.TournamentLoadCallback;
import android.view.View;
import app.booking2.PlayersLoadCallback;
import app.clubs.FragmentCallback;
import app.network2.ApiClient;
import ru.brarodex.app.data.model.ProfilePage;
import ru.brarodex.app.ui.clubs.ClubFragment;
import ru.brarodex.app.ui.games.GamesFragment;
import ru.brarodex.app.ui.games.MyGroupsFragment;
import ru.brarodex.app.ui.me.ProfileEditFragment;

public final class FragmentAction implements Runnable {
    public final Object target;
    public final int kind;

    public FragmentAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9:
                // a section header's action that does what the given button does
                ((View) target).performClick();
                return;
            case 10:
                ((ClubFragment) target).loadClub();
                return;
            case 18:
                ((GamesFragment) target).loadGames();
                return;
            case 19:
                ((MyGroupsFragment) target).loadGroups();
                return;
            case 25:
                ((PlayersLoadCallback) target).fragment.loadPlayers(true);
                return;
            case 24: {
                ProfileEditFragment fragment = (ProfileEditFragment) target;
                fragment.stateView.showLoading();
                ApiClient.instance.get(ApiClient.instance.buildCityRequest("/profile").build(),
                        ProfilePage.class, new FragmentCallback(fragment, fragment, 3));
                return;
            }
            case 20:
                ((ChatLoadCallback) target).chatFragment.loadChat(false);
                return;
            case 21:
                ((ConversationsFragment) target).loadConversations();
                return;
            case 26:
                ((TournamentLoadCallback) target).fragment.loadTournament(false);
                return;
            default:
        }
    }
}
