/*
 * Shows a tournaments list that is fetched per city from the /tournaments endpoint and held in the
 * page field, which outlives the view. onViewCreated wires the header, swipe refresh and a
 * two-adapter list, redraws any page already held, then requests a fresh one. onResume re-requests
 * only once a page exists. updateList picks the rows for tabIndex from page and hands them to the
 * row adapter, filtering upcoming tournaments through excludeMine.
 */
package ru.brarodex.app.ui.tournaments;

import state.StateObserver;

import app.clubs.FragmentCallback;
import app.network2.ApiClient;
import app.network2.DataRepository;
import app.ui.tournament.TournamentListener;
import app.ui.tournament.TournamentRowAdapter;

import adapters.HeaderAdapter;

import androidx.recyclerview.widget.ConcatAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.List;



import session.Session;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.TournamentRow;
import ru.brarodex.app.data.model.TournamentsPage;
import ru.brarodex.app.ui.widget.HeaderView;
import ru.brarodex.app.ui.widget.StateView;

/** Лента турниров: предстоящие и прошедшие. */
public class TournamentsFragment extends Fragment {


    private static final String CITY_KEY = "city";

    public StateView stateView;
    public SwipeRefreshLayout refreshLayout;

    public TournamentRowAdapter adapter;
    public HeaderAdapter nextTournamentAdapter;

    /**
     * Last response, kept on the fragment rather than on the view, so it survives view recreation
     * and lets rows show before the network answers. It is null until assigned, and every reader
     * checks it first.
     */
    public TournamentsPage page;
    public int tabIndex = 0;  // 0=скоро, 1=проведённые

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tournaments, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Читаем аргументы навигации
        Bundle args = getArguments();
        // A non-empty city argument is applied to the repository once and then removed, so
        // recreating the view later does not reset a city changed since.
        if (args != null && args.getString(CITY_KEY) != null && !args.getString(CITY_KEY).isEmpty()) {
            DataRepository.instance.setCity(args.getString(CITY_KEY), null);
            args.remove(CITY_KEY);
        }

        ((HeaderView) view.findViewById(R.id.header)).attach(this);
        stateView      = view.findViewById(R.id.state);
        refreshLayout  = view.findViewById(R.id.refresh);

        adapter = new TournamentRowAdapter(new TournamentListener(this));
        nextTournamentAdapter = new HeaderAdapter(R.layout.item_tournament_row,
                new TournamentListener(this));
        RecyclerView rv = view.findViewById(R.id.list);
        // The next-tournament item comes first and the real rows second; both are passed to a ConcatAdapter,
        // and the result becomes the list's adapter.
        rv.setAdapter(new ConcatAdapter(nextTournamentAdapter, adapter));

        refreshLayout.setColorSchemeResources(R.color.primary);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.surface);
        refreshLayout.setOnRefreshListener(new TournamentListener(this));

        // The upcoming / past tabs pick tabIndex; the list and its top item follow the tab.
        TabLayout tabs = view.findViewById(R.id.tournament_tabs);
        tabs.addTab(tabs.newTab().setText("Скоро"), tabIndex == 0);
        tabs.addTab(tabs.newTab().setText("Проведённые"), tabIndex == 1);
        tabs.addOnTabSelectedListener(new TournamentListener(this, 1));

        DataRepository.instance.cityData.observe(getViewLifecycleOwner(), new StateObserver(this, 4));

        // A page left from an earlier view is drawn at once, and the reload below then skips the
        // loading state because page is set.
        if (page != null) {
            updateList();
        }
        loadTournaments();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The first request already comes from onViewCreated, so resuming only refreshes once a
        // page exists, which avoids a double request on first show.
        if (page != null) {
            loadTournaments();
        }
    }

    public final void loadTournaments() {
        if (Session.getCitySlug() == null) {
            return;
        }
        // The loading state only replaces an empty screen; with a page on hand the old rows stay
        // visible while the request runs.
        if (page == null) {
            stateView.showLoading();
        }
        ApiClient apiClient = ApiClient.instance;
        apiClient.get(apiClient.buildCityRequest("/tournaments").build(), TournamentsPage.class,
                new FragmentCallback(this, this, 5));
    }

    public final void updateList() {
        if (page == null) {
            return;
        }
        // Tab 0 shows upcoming tournaments minus the user's own; any other value shows past ones
        // unfiltered. A null list leaves the adapter empty after the clear.
        List<TournamentRow> displayed = (tabIndex == 0) ? excludeMine(page.upcoming) : page.past;

        adapter.rows.clear();
        if (displayed != null) {
            adapter.rows.addAll(displayed);
        }
        adapter.notifyDataSetChanged();
    }

    /** Убирает из списка турниры, где пользователь уже в составе/организует. */
    public final List<TournamentRow> excludeMine(List<TournamentRow> source) {
        // Needs page to be set, since page.mine is read. With no source or no mine data, the same
        // list instance is returned, not a copy. Example: upcoming slugs a, b, c with entries [b]
        // and organizing [c] give [a].
        if (source == null || page.mine == null) {
            return source;
        }
        // Entries and organizing share one set, so a slug in both counts once. A null slug in mine
        // removes every row whose slug is null.
        java.util.HashSet<String> mineSlugs = new java.util.HashSet<>();
        if (page.mine.entries != null) {
            for (TournamentRow row : page.mine.entries) {
                mineSlugs.add(row.slug);
            }
        }
        if (page.mine.organizing != null) {
            for (TournamentRow row : page.mine.organizing) {
                mineSlugs.add(row.slug);
            }
        }
        java.util.ArrayList<TournamentRow> result = new java.util.ArrayList<>();
        for (TournamentRow row : source) {
            if (!mineSlugs.contains(row.slug)) {
                result.add(row);
            }
        }
        return result;
    }

}
