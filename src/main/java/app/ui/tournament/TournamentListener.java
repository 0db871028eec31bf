/*
 * The tournaments list screen's listener: a tapped row opens that tournament's page (destination
 * R.id.tournamentFragment with its slug); a pull to refresh and the error view's retry (kind 2) reload the list;
 * as the listener of the upcoming / past tabs (kind 1) it shows the chosen tab's rows;
 * as the binder of the list's top item it shows the user's own next tournament (the first of the
 * entries, then of those organized), which the "upcoming" tab leaves out of the list, and collapses
 * the item when there is none or the "past" tab is shown.
 */
package app.ui.tournament;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import app.support.AppHelpers;
import app.ui.header.HeaderBinder;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.TournamentRow;
import ru.brarodex.app.data.model.TournamentsPage;
import ru.brarodex.app.ui.tournaments.TournamentsFragment;

public final class TournamentListener implements TournamentRowListener, HeaderBinder, SwipeRefreshLayout.OnRefreshListener, Runnable, TabLayout.OnTabSelectedListener {
    public final TournamentsFragment fragment;
    public final int kind;

    public TournamentListener(TournamentsFragment fragment) {
        this(fragment, 0);
    }

    public TournamentListener(TournamentsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onRowClick(TournamentRow row) {
        Bundle args = new Bundle();
        args.putString("slug", row.slug);
        NavHostFragment.findNavController(fragment).navigate(R.id.tournamentFragment, args, null);
    }

    @Override
    public void onRefresh() {
        fragment.loadTournaments();
    }

    /** Retry after an error. */
    @Override
    public void run() {
        fragment.loadTournaments();
    }

    /** Tab 0 is the upcoming tournaments, tab 1 the past ones. */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        fragment.tabIndex = tab.getPosition();
        fragment.updateList();
        fragment.nextTournamentAdapter.refresh();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void bind(View view) {
        TournamentsPage page = fragment.page;
        TournamentRow own = null;
        if (page != null && page.mine != null && fragment.tabIndex == 0) {
            own = first(page.mine.entries);
            if (own == null) own = first(page.mine.organizing);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = own == null ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
        }
        view.setVisibility(own == null ? View.GONE : View.VISIBLE);
        if (own != null) AppHelpers.bindTournamentRow(view, own, this);
    }

    private static TournamentRow first(List<TournamentRow> rows) {
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }
}
