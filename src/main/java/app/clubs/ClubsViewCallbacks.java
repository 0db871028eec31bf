/*
 * Connects ClubsFragment to the district picker, pull to refresh and header binding by writing
 * straight into the fragment's fields: a chosen district replaces districtId and refilters, onRefresh()
 * reloads clubs, and bind fills and wires the header view.
 */
package app.clubs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network2.DataRepository;
import app.ui.header.HeaderBinder;
import app.ui.listeners.ActionClickListener;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.City;
import ru.brarodex.app.ui.clubs.ClubsFragment;
import ru.brarodex.app.ui.players.PlayersFragment;

public final class ClubsViewCallbacks implements DistrictSelectionListener, SwipeRefreshLayout.OnRefreshListener, HeaderBinder {

    public final ClubsFragment fragment;

    public ClubsViewCallbacks(ClubsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDistrictSelected(Integer districtId) {
        fragment.districtId = districtId;
        fragment.applyFilters();
    }

    @Override
    public void onRefresh() {
        fragment.loadClubs();
    }

    @Override
    public void bind(View view) {
        ClubsFragment fragment = this.fragment;
        fragment.rootView = view;
        City city = DataRepository.instance.getCity();
        ((TextView) view.findViewById(R.id.headline)).setText(city != null ? "Клубы ".concat(PlayersFragment.cityPhrase(city)) : "Клубы");
        // Header listeners are attached only once per view.
        if (!Boolean.TRUE.equals(view.getTag(R.id.headline))) {
            view.setTag(R.id.headline, true);
            view.findViewById(R.id.back).setOnClickListener(new ActionClickListener(fragment, 7));
            EditText search = view.findViewById(R.id.search);
            // The saved query is written before the watcher is attached, so seeding the field does
            // not trigger a refilter.
            search.setText(fragment.query);
            search.addTextChangedListener(new ClubSearchWatcher(fragment, 0));
            search.setOnEditorActionListener(new SearchEditorActionListener());
            view.findViewById(R.id.btn_clear_sort).setOnClickListener(new RunnableClickListener(new ClubsFragmentAction(fragment, 3), 0));
        }
        // Runs on every bind, including rebinds that skip listener setup.
        fragment.updateViews();
    }
}
