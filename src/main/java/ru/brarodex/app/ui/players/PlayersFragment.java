/*
 * The players list of the current city (the app's start screen). The list is a header
 * (item_players_header, drawn by PlayersFragmentRenderer: title and count, the profile promo, the
 * filter button with its counter, players that suit you, the filter chips and the empty text)
 * followed by the player rows (PlayerListAdapter). loadPlayers asks /players with the city, the
 * sport and the filter (name, ratingFrom, ratingTo, district, club, slots) for a PlayersPage and
 * /home for the header's Home; PlayersLoadCallback stores them and redraws. The filter sheet
 * (PlayerSettingsFragment, opened from the header) and the header chips change filter and reload.
 * A city change reloads the list, a change of the user's data redraws the header. The "club"
 * argument (a club page's "players here") starts the filter on that club.
 */
package ru.brarodex.app.ui.players;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import adapters.HeaderAdapter;
import app.booking2.MatchAdapter;
import app.booking2.PlayersFragmentRenderer;
import app.booking2.PlayersLiveDataObserver;
import app.booking2.PlayersLoadCallback;
import app.clubs.PlayerListAdapter;
import app.map.MapTapListener;
import app.network.PlayerFilter;
import app.network2.ApiClient;
import app.network2.DataRepository;
import okhttp3.HttpUrl;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.City;
import ru.brarodex.app.data.model.Home;
import ru.brarodex.app.data.model.Player;
import ru.brarodex.app.data.model.PlayersPage;
import ru.brarodex.app.ui.widget.HeaderView;
import ru.brarodex.app.ui.widget.StateView;

public class PlayersFragment extends Fragment {
    /** The players filter; the filter sheet edits a copy and puts it back here. */
    public PlayerFilter filter = new PlayerFilter(2);
    public Home home;
    public PlayersPage page;
    public PlayersFragmentRenderer renderer;
    /** The "suit you" players of the header. */
    public MatchAdapter matchAdapter;
    /** The header, redrawn by refresh(). */
    public HeaderAdapter headerAdapter;
    public PlayerListAdapter listAdapter;
    public RecyclerView list;
    public SwipeRefreshLayout refreshLayout;
    public StateView stateView;
    /** True while a players request is on its way (PlayersLoadCallback clears it). */
    public boolean loading;

    /** "в Казани": the city's prepositional phrase, or its name when there is none. */
    public static String cityPhrase(City city) {
        return city.namePrep != null && !city.namePrep.isEmpty() ? city.namePrep : city.name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_players, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.getInt("club", 0) > 0) {
            filter = new PlayerFilter(2);
            filter.clubId = args.getInt("club");
            // Applied once: a view made again later keeps what the user chose since.
            args.putInt("club", 0);
        }
        ((HeaderView) view.findViewById(R.id.header)).attach(this);
        stateView = view.findViewById(R.id.state);
        refreshLayout = view.findViewById(R.id.refresh);
        list = view.findViewById(R.id.list);

        renderer = new PlayersFragmentRenderer(this);
        matchAdapter = new MatchAdapter(renderer);
        headerAdapter = new HeaderAdapter(R.layout.item_players_header, renderer);
        listAdapter = new PlayerListAdapter(new MapTapListener(this, 0));
        list.setAdapter(new ConcatAdapter(headerAdapter, listAdapter));
        refreshLayout.setOnRefreshListener(renderer);

        DataRepository.instance.cityData.observe(getViewLifecycleOwner(), new PlayersLiveDataObserver(this, 0));
        DataRepository.instance.meData.observe(getViewLifecycleOwner(), new PlayersLiveDataObserver(this, 1));

        if (page != null) rebuildList();
        loadPlayers(page == null);
    }

    /**
     * Loads the list for the current filter and the header's home data. reset (a new filter or
     * city) scrolls back to the top; the first load shows the loading state.
     */
    public final void loadPlayers(boolean reset) {
        if (getView() == null) return;
        if (page == null) stateView.showLoading();
        else if (reset) refreshLayout.setRefreshing(true);
        if (reset) list.scrollToPosition(0);
        loading = true;
        ApiClient api = ApiClient.instance;
        HttpUrl.Builder url = api.buildCityRequest("/players");
        if (!filter.name.isEmpty()) url.addQueryParameter("name", filter.name);
        if (filter.ratingFrom != null) url.addQueryParameter("ratingFrom", String.valueOf(filter.ratingFrom));
        if (filter.ratingTo != null) url.addQueryParameter("ratingTo", String.valueOf(filter.ratingTo));
        if (filter.districtId != null) url.addQueryParameter("district", String.valueOf(filter.districtId));
        if (filter.clubId != null) url.addQueryParameter("club", String.valueOf(filter.clubId));
        if (!filter.slots.isEmpty()) url.addQueryParameter("slots", String.join(",", (ArrayList<String>) filter.slots));
        api.get(url.build(), PlayersPage.class, new PlayersLoadCallback(this, this, 0));
        api.get(api.buildCityRequest("/home").build(), Home.class, new PlayersLoadCallback(this, this, 1));
    }

    /** The rows: the players found, or else the nearest ones with what did not match. */
    public final void rebuildList() {
        listAdapter.items.clear();
        if (page != null) {
            if (page.players != null && !page.players.isEmpty()) {
                listAdapter.items.addAll(page.players);
            } else if (page.nearest != null) {
                listAdapter.items.addAll(page.nearest);
            }
        }
        listAdapter.refresh();
    }

    /** Opens the player's page; with challenge, the page starts the challenge at once. */
    public final void openPlayer(Player player, boolean challenge) {
        Bundle args = new Bundle();
        args.putInt("id", player.id);
        args.putBoolean("challenge", challenge);
        NavHostFragment.findNavController(this).navigate(R.id.playerFragment, args, null);
    }
}
