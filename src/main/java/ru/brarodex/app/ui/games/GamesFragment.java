/*
 * Shows a pull-to-refresh list of game offers for the current city and routes taps on them.
 * onViewCreated may apply a city passed in the arguments, builds a RecyclerView from a refresh
 * footer and the offer adapter, repaints any page already held in gamesPage, then calls loadGames.
 * loadGames requests /games for the session's city and hands the result to a FragmentCallback.
 * gamesPage is the shared state: while it is null the state view shows loading, and onResume
 * reloads only once a page exists. A tapped offer leads to the profile screen, a profile prompt or
 * the player screen, depending on login and profile state.
 */
package ru.brarodex.app.ui.games;

import dialog.DialogBuilder;

import app.network2.ApiClient;
import app.network2.DataRepository;

import app.clubs.DialogChoiceListener;
import androidx.recyclerview.widget.ConcatAdapter;
import app.clubs.FragmentCallback;

import app.booking.OfferActions;
import adapters.HeaderAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.booking.OfferDialogCallbacks;
import app.booking.DialogClickListener;
import app.booking.OfferAdapter;
import app.booking.GamesObserver;

import alert.AlertParams;

import java.util.ArrayList;
import java.util.List;


import session.Session;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.GamesPage;
import ru.brarodex.app.data.model.Offer;
import ru.brarodex.app.ui.widget.HeaderView;
import ru.brarodex.app.ui.widget.StateView;

/**
 * Games screen: the list of offers with pull-to-refresh.
 */
public class GamesFragment extends Fragment implements OfferActions {

    public StateView stateView;
    public SwipeRefreshLayout refreshLayout;
    public OfferAdapter adapter;
    public HeaderAdapter footerItem;
    /**
     * Null means nothing has loaded yet; loadGames, onResume, onViewCreated and onClick all branch
     * on it.
     */
    public GamesPage gamesPage; // last loaded page

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_games, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Empty or missing city values are ignored, so the session's current city stays in place.
        if (args != null && args.getString("city") != null && !args.getString("city").isEmpty()) {
            DataRepository.instance.setCity(args.getString("city"), null);
            // Removing the key after applying it stops a recreated view from resetting the city
            // again.
            args.remove("city");
        }

        HeaderView header = view.findViewById(R.id.headerView);
        header.attach(this);

        stateView = view.findViewById(R.id.stateView);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        adapter = new OfferAdapter(this);
        // The footer and the swipe gesture both wrap this fragment in an OfferDialogCallbacks,
        // so both lead to the same refresh entry point.
        footerItem = new HeaderAdapter(R.layout.item_footer_refresh, new OfferDialogCallbacks(this));

        RecyclerView rv = view.findViewById(R.id.rv);
        RecyclerView.Adapter[] sections = {footerItem, adapter};
        ConcatAdapter combined = new ConcatAdapter(sections);
        rv.setAdapter(combined);

        refreshLayout.setColorSchemeResources(R.color.orange_main);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.panel);
        refreshLayout.setOnRefreshListener(new OfferDialogCallbacks(this));

        // Show the cached page right away.
        if (gamesPage != null) {
            List<Offer> offers = gamesPage.offers;
            boolean loggedIn = Session.isLoggedIn();
            ArrayList items = adapter.offers;
            // The items are replaced rather than appended, so a repaint never duplicates offers; a
            // page with null offers leaves the list empty.
            items.clear();
            if (offers != null) {
                items.addAll(offers);
            }
            // The login state is read at repaint time, so the adapter matches the current session.
            adapter.compact = loggedIn;
            adapter.refresh();
        }

        view.findViewById(R.id.btnNewOffer).setVisibility(View.GONE);

        // The observer tag is 0 for city changes here and 1 for profile changes below; both are
        // given the view's lifecycle owner.
        DataRepository.instance.cityData.observe(getViewLifecycleOwner(), new GamesObserver(this, 0));

        DataRepository.instance.meData.observe(getViewLifecycleOwner(), new GamesObserver(this, 1));

        loadGames();
    }

    /** Loads the games page from /games. */
    public final void loadGames() {
        // With no city, no request is sent and the state view is left as it is.
        if (Session.getCitySlug() == null) return;
        // The loading state appears only before the first page; later reloads keep the old list
        // visible.
        if (gamesPage == null) stateView.showLoading();

        ApiClient api = ApiClient.instance;
        api.get(api.buildCityRequest("/games").build(), GamesPage.class, new FragmentCallback(this, this, 2));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The first load comes from onViewCreated, so this check keeps the first resume from
        // sending a second request before any page exists.
        if (gamesPage != null) loadGames();
    }

    // ─── Offer list callbacks ────────────────────────────────────────────────

    @Override
    public final void onClick(Offer offer) {
        // Login is checked before the profile state, so a logged-out user never sees the profile
        // prompt.
        if (!Session.isLoggedIn()) {
            // Not logged in — go to the profile screen
            NavHostFragment.findNavController(this)
                    .navigate(R.id.navigation_profile, null, null);
            return;
        }
        // A null page skips this check, so offers can open before any page has loaded.
        if (gamesPage != null && !gamesPage.hasProfileHere) {
            showProfilePrompt();
            return;
        }
        openOffer(offer);
    }

    @Override
    public final void onDeleteRequest(Offer offer) {
        DialogBuilder builder = new DialogBuilder(requireContext());
        AlertParams params = builder.params;
        params.title = "Удалить предложение?";
        params.message = offer.when;
        // The listener receives the offer with tag 0, so the confirmed delete applies to the offer
        // shown in the message.
        builder.setPositiveButton("Удалить", new DialogClickListener(this, offer, 0));
        params.negativeButtonText = "Отмена";
        builder.show();
    }

    // ─── Profile prompt dialog ───────────────────────────────────────────────

    public final void showProfilePrompt() {
        DialogBuilder builder = new DialogBuilder(requireContext());
        AlertParams params = builder.params;
        params.title = "Сначала анкета";
        params.message = "Предложение показывается вместе с анкетой: заполните её в этом городе.";
        builder.setPositiveButton("Заполнить", new DialogChoiceListener(this, 1));
        params.negativeButtonText = "Позже";
        builder.show();
    }

    // ─── Navigation ──────────────────────────────────────────────────────────

    /**
     * Opens the player screen for the offer's player, passing the player id
     * and the offer id.
     */
    @Override
    public final void openOffer(Offer offer) {
        // An offer with no player is ignored and nothing happens.
        if (offer.player == null) return;
        Bundle args = new Bundle();
        args.putInt("id", offer.player.id);
        args.putInt("offer", offer.id);
        NavHostFragment.findNavController(GamesFragment.this)
                .navigate(R.id.playerFragment, args, null);
    }

}
