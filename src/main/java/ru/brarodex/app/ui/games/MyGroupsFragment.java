/*
 * Shows the user's open games in a swipeable screen that reloads its list from "/groups" on every
 * resume. The layout is inflated in onCreateView, and onViewCreated then wires the state view,
 * pull-to-refresh, back button and title. Responses are parsed as Generic.Groups and handed to
 * MyGroupsCallback along with this fragment. The groups field decides whether a reload shows the
 * full loading state.
 */
package ru.brarodex.app.ui.games;

import app.network.DispatchAdapter;

import app.network2.ApiClient;

import app.booking.MyGroupsCallback;
import app.booking.MyGroupsClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.widget.StateView;

public class MyGroupsFragment extends Fragment {

    public StateView stateView;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout container;
    /**
     * Stays null until something assigns it; loadGroups treats null as "nothing shown yet".
     */
    public List groups;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_groups, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        stateView = view.findViewById(R.id.state_view);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        container = view.findViewById(R.id.groups_container);

        swipeRefresh.setColorSchemeResources(R.color.bronze_500);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.bg_card);
        swipeRefresh.setOnRefreshListener(new DispatchAdapter(this, 16));

        view.findViewById(R.id.btn_back).setOnClickListener(new MyGroupsClickListener(this, 0));

        TextView title = view.findViewById(R.id.toolbar_title);
        title.setText("Мои открытые игры");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, not just the first display, so the list is refetched
        // each time.
        loadGroups();
    }

    public final void loadGroups() {
        // Only a load with no prior data swaps in the loading state; later reloads leave the
        // current content visible.
        if (groups == null) stateView.showLoading();

        ApiClient api = ApiClient.instance;
        api.get(api.newRequest("/groups").build(),
                Generic.Groups.class, new MyGroupsCallback(this, this));
    }

}
