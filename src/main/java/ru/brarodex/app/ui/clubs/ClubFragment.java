/*
 * Loads one club's page from the API and builds the club screen by hand into a vertical content
 * layout. onViewCreated reads the slug and optional city from the arguments, wires the refresh and
 * back controls, then calls loadClub; the request callback later supplies clubPage, and the static
 * bindClub rebuilds every section from it. bindClub adds, in order, a header, photo gallery, map
 * preview, card, text plates, contacts, offers, group games, players, tournaments, nearby clubs
 * and a footer. The mapView field is shared between bindClub, which creates it, and the lifecycle
 * overrides, which pause, resume and detach it.
 */
package ru.brarodex.app.ui.clubs;

import app.network.CallbackRunnable;

import app.network.FragmentAction;

import app.network.DispatchAdapter;

import app.fonts.FontLoader;

import gallery.PhotoOpener;

import android.text.style.TypefaceSpan;

import app.ui.state.EmptyStateViews;

import app.network2.ApiClient;

import app.network2.DataRepository;

import app.ui.listeners.ValueClickListener;

import app.ui.listeners.OptionClickListener;

import app.clubs.ClubActionListener;

import app.clubs.ClubActionRunnable;

import app.clubs.ClubAdapter;

import app.clubs.ClubCardViews;

import app.clubs.ClubHeaderClickListener;

import app.clubs.ClubOfferCallbacks;

import app.clubs.FragmentCallback;

import clubs.PhotoAdapter;

import clubs.PhotoPageCallback;

import app.clubs.RoundOutlineProvider;

import app.clubs.ClubListener;

import app.booking2.PlayerViewHolder;

import app.support.AppHelpers;

import app.util.PluralUtils;

import app.util.ViewUtils;

import session.Session;

import config.CardHelpers;

import app.map.MapTapListener;


import org.osmdroid.views.overlay.Marker;

import org.osmdroid.views.overlay.TilesOverlay;

import org.osmdroid.util.GeoPoint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Bootstrap;
import ru.brarodex.app.data.model.Club;
import ru.brarodex.app.data.model.ClubPage;
import ru.brarodex.app.data.model.GroupGame;
import ru.brarodex.app.data.model.Offer;
import ru.brarodex.app.data.model.Player;
import ru.brarodex.app.data.model.TournamentRow;
import ru.brarodex.app.ui.widget.Plate;
import ru.brarodex.app.ui.widget.StateView;

public class ClubFragment extends Fragment {
    /**
     * Club identifier taken from the "slug" argument in onViewCreated; loadClub appends it to the
     * clubs path, so it must be set before the first load.
     */
    public String slug;
    /**
     * Last loaded page; bindClub reads every section from it, and while it is still null loadClub
     * shows the full-screen loading state instead of keeping old content.
     */
    public ClubPage clubPage;
    public StateView stateView;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout contentLayout;
    /**
     * Map preview created by bindClub only when the club has coordinates; stays null otherwise,
     * and the lifecycle overrides skip it when null.
     */
    public MapView mapView;

    /**
     * Fetches the page for the current slug through the shared ApiClient, parsing it as ClubPage;
     * the loading state appears only on the first load, so a pull-to-refresh keeps the old content
     * on screen until the callback arrives.
     */
    public final void loadClub() {
        if (clubPage == null) stateView.showLoading();
        ApiClient.instance.get(ApiClient.instance.buildCityRequest("/clubs/" + slug).build(), ClubPage.class, new FragmentCallback(this, this, 0));
    }

    /**
     * Rebuilds the whole screen from fragment.clubPage, which must be non-null, and needs the
     * fragment's view and context to be available because it calls requireView and requireContext
     * throughout.
     */
    public static void bindClub(ClubFragment fragment) {
        View rootView = fragment.requireView();
        Club club = fragment.clubPage.club;
        // Clearing first makes a rebind after refresh replace the sections instead of appending a
        // second copy of them.
        fragment.contentLayout.removeAllViews();

        ((TextView) rootView.findViewById(R.id.screen_top_title)).setText(club.name);

        ImageView shareButton = rootView.findViewById(R.id.screen_top_action);
        shareButton.setVisibility(View.VISIBLE);
        // The top-bar action icon is shown only once a club is bound and is wired to
        // ClubActionListener with code 5.
        shareButton.setOnClickListener(new ClubActionListener(fragment, club, 5));

        View clubView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.club_header, fragment.contentLayout, false);
        fragment.contentLayout.addView(clubView);

        TextView clubBadge = clubView.findViewById(R.id.club_badge);
        Player.District clubDistrict = club.district;
        // Passes null when the club has no district, so the badge gets no label text.
        ViewUtils.setTextOrHide(clubBadge, clubDistrict != null ? clubDistrict.label : null);
        ((TextView) clubView.findViewById(R.id.club_name)).setText(club.name);

        // Plain metro name with the prefix and a non-breaking space, or null when the club has no
        // metro.
        String metroCandidate = (club.metro != null ? "\u043c.\u00A0" + club.metro : null);
        // A first walking entry that has minutes replaces the plain metro text with station plus
        // minutes on foot; an empty list or a null min keeps the plain name.
        if (fragment.clubPage.metroWalk != null && !fragment.clubPage.metroWalk.isEmpty() && fragment.clubPage.metroWalk.get(0).min != null) {
            metroCandidate = "\u043c.\u00A0" + fragment.clubPage.metroWalk.get(0).station + ", " + fragment.clubPage.metroWalk.get(0).min + "\u00A0мин пешком";
        }
        // Address and metro text are joined with a middle-dot separator; either part may be null.
        ViewUtils.setTextOrHide((TextView) clubView.findViewById(R.id.club_address), PluralUtils.join(" · ", club.address, metroCandidate));

        // With a card logo, the title is moved out of its parent into a new horizontal row with
        // the logo to its left, and that row is put back at the title's old index so the header's
        // order does not change.
        if (fragment.clubPage.card != null && fragment.clubPage.card.logo != null) {
            String logoUrl = fragment.clubPage.card.logo;
            TextView titleView = clubView.findViewById(R.id.club_name);
            ViewGroup parentLayout = (ViewGroup) titleView.getParent();
            int titleIndex = parentLayout.indexOfChild(titleView);
            parentLayout.removeView(titleView);

            Context context = fragment.requireContext();
            LinearLayout headerLayout = new LinearLayout(context);
            headerLayout.setOrientation(LinearLayout.HORIZONTAL);
            headerLayout.setGravity(android.view.Gravity.CENTER_VERTICAL);
            headerLayout.setPadding(ViewUtils.dp(context, 16), ViewUtils.dp(context, 4), 0, 0);

            ImageView logoImage = new ImageView(context);
            logoImage.setBackgroundResource(R.drawable.logo_bg);
            logoImage.setElevation(ViewUtils.dp(context, 1.5f));
            int logoPadding = ViewUtils.dp(context, 6);
            logoImage.setPadding(logoPadding, logoPadding, logoPadding, logoPadding);
            logoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Glide loads the logo asynchronously and binds the request to the image view itself.
            Glide.with(logoImage).load(logoUrl).into(logoImage);

            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(ViewUtils.dp(context, 52), ViewUtils.dp(context, 52));
            logoParams.setMarginEnd(ViewUtils.dp(context, 12));
            logoParams.setMargins(0, 0, ViewUtils.dp(context, 12), 0);
            headerLayout.addView(logoImage, logoParams);

            titleView.setPadding(0, 0, ViewUtils.dp(context, 16), 0);
            // Zero width with weight 1 lets the title take the space left after the 52dp logo and
            // its 12dp gap.
            headerLayout.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            parentLayout.addView(headerLayout, titleIndex, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TextView hoursView = clubView.findViewById(R.id.club_hours);
        Context context = fragment.requireContext();
        CharSequence formattedHours;
        // Without hours text the line falls back to a fixed "hours not given" message and no open
        // status is shown, even when club.open is present.
        if (club.hours != null && !club.hours.isEmpty()) {
            // Detects round-the-clock clubs by a case-insensitive substring match in the free-form
            // hours text.
            boolean isAllDay = club.hours.toLowerCase().contains("круглосуточно");
            boolean isOpen = false;
            String openStatusText = null;
            // Status text depends on club.open: open gives "Открыто" plus a closing time, or the
            // all-day label; closed with an opening time gives e.g. "Откроется завтра в 10:00"
            // when opensIn is 1; closed without an opening time gives "Закрыто". A null club.open
            // leaves no status at all.
            if (club.open != null) {
                if (club.open.open) {
                    isOpen = true;
                    openStatusText = isAllDay ? "Круглосуточно" : "Открыто" + (club.open.closesAt != null ? " до " + club.open.closesAt : "");
                } else if (club.open.opensAt != null) {
                    String dayPrefix = "";
                    // opensIn of 0 means today and adds no day word; otherwise opensDay is used as
                    // the prefix when present.
                    if (club.open.opensIn != null && club.open.opensIn == 0) dayPrefix = "";
                    else if (club.open.opensIn != null && club.open.opensIn == 1) dayPrefix = "завтра ";
                    else if (club.open.opensDay != null) dayPrefix = club.open.opensDay + " ";
                    openStatusText = "Откроется " + dayPrefix + "в " + club.open.opensAt;
                } else openStatusText = "Закрыто";
            }

            // The status part is styled by span ranges computed from the builder length before and
            // after appending, so the hours text appended later stays unstyled.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (openStatusText != null) {
                int start = builder.length();
                builder.append(isOpen ? "● " : "").append(openStatusText);
                // Semibold, 15sp and accent or muted colour all cover exactly the status run from
                // start to the current end.
                builder.setSpan(new TypefaceSpan(FontLoader.load(context, R.font.app_semibold)), start, builder.length(), 0);
                builder.setSpan(new AbsoluteSizeSpan(15, true), start, builder.length(), 0);
                int statusColor = context.getColor(isOpen ? R.color.accent : R.color.muted);
                builder.setSpan(new ForegroundColorSpan(statusColor), start, builder.length(), 0);
                // The status dot is drawn smaller than the text after it
                if (isOpen) builder.setSpan(new AbsoluteSizeSpan(11, true), start, start + 1, 0);
            }
            // The raw hours are skipped for an open all-day club, since the status already says
            // so, and texts over 40 characters are left to the separate "Часы" plate added further
            // down.
            if (!isAllDay || !isOpen) {
                // The separator is added only when a status precedes it; if neither part is added
                // the hours view ends up with empty text.
                if (club.hours.length() <= 40) builder.append(openStatusText != null ? "  ·  " : "").append(club.hours);
            }
            formattedHours = builder;
        } else formattedHours = "Часы работы не указаны";
        hoursView.setText(formattedHours);

        LinearLayout statsLayout = clubView.findViewById(R.id.club_stats);
        statsLayout.removeAllViews();
        // Price is shown only for a positive priceFrom; the ruble sign is stripped from the
        // formatted price and moved into the caption, otherwise a dash with an "ask in club"
        // caption is shown.
        String priceStr = (club.priceFrom != null && club.priceFrom > 0) ? PluralUtils.formatPrice(club.priceFrom).replace("₽", "").trim() : "—";
        String priceDesc = (club.priceFrom != null && club.priceFrom > 0) ? "₽ за час" : "цена в клубе";
        EmptyStateViews.addStat(statsLayout, priceStr, priceDesc, null);
        // Stats are price plus two of tables, players and rating: tables and rating give price,
        // tables, rating; tables only gives price, tables, players; rating only gives price,
        // players, rating; neither gives just price and players.
        if (club.tables != null) EmptyStateViews.addStat(statsLayout, String.valueOf(club.tables), PluralUtils.pluralWord(club.tables, "стол", "стола", "столов"), null);
        else if (club.yandexRating != null) EmptyStateViews.addStat(statsLayout, String.valueOf(club.players), PluralUtils.pluralWord(club.players, "игрок", "игрока", "игроков"), null);

        if (club.yandexRating != null) {
            // One decimal in the ROOT locale, then the point becomes a comma, so 4.67 becomes
            // "4,7" followed by a star.
            String ratingStr = String.format(Locale.ROOT, "%.1f", club.yandexRating).replace('.', ',') + " \u2605";
            // Caption is the review count with a plural word when known, otherwise the map service
            // name.
            String ratingDesc = club.yandexReviews != null ? PluralUtils.plural(club.yandexReviews, "оценка", "оценки", "оценок") : "Яндекс Карты";
            // Only the rating stat gets a tap action, ClubActionRunnable with code 0.
            EmptyStateViews.addStat(statsLayout, ratingStr, ratingDesc, new ClubActionRunnable(fragment, club, 0));
        } else {
            EmptyStateViews.addStat(statsLayout, String.valueOf(club.players), PluralUtils.pluralWord(club.players, "игрок", "игрока", "игроков"), null);
        }

        View phoneButton = clubView.findViewById(R.id.club_btn_phone), mapButton = clubView.findViewById(R.id.club_btn_map), siteButton = clubView.findViewById(R.id.club_btn_site);
        MaterialButton bookButton = clubView.findViewById(R.id.club_btn_book);
        TextView visitToggle = clubView.findViewById(R.id.club_visit_toggle);
        ViewUtils.setVisible(phoneButton, club.phone != null);
        if (club.phone != null) phoneButton.setOnClickListener(new ClubActionListener(fragment, club, 1));
        ViewUtils.setVisible(mapButton, club.lat != null && club.lng != null);
        // The map listener is attached even when the button is hidden for a club without
        // coordinates; a hidden button never receives the tap.
        mapButton.setOnClickListener(new ClubActionListener(fragment, club, 2));
        // The site button opens the first present of website, VK page and Telegram, in that order.
        String siteUrl = club.website != null ? club.website : (club.vk != null ? club.vk : club.telegram);
        ViewUtils.setVisible(siteButton, siteUrl != null);
        if (siteUrl != null) siteButton.setOnClickListener(new ValueClickListener(fragment, 6, siteUrl));
        LinearLayout buttonsLayout = clubView.findViewById(R.id.club_buttons);
        // Gives every visible button after the first an 8dp start margin, so the row starts flush;
        // if no child is visible firstVisible stays true and the whole row is hidden.
        boolean firstVisible = true;
        for (int i = 0; i < buttonsLayout.getChildCount(); i++) {
            View childView = buttonsLayout.getChildAt(i);
            if (childView.getVisibility() == View.VISIBLE) {
                ((LinearLayout.LayoutParams) childView.getLayoutParams()).setMarginStart(firstVisible ? 0 : ViewUtils.dp(fragment.requireContext(), 8));
                firstVisible = false;
            }
        }
        ViewUtils.setVisible(buttonsLayout, !firstVisible);
        // The book button gets its listener regardless of visibility; bookButton is also handed to
        // the partner header further down.
        bookButton.setOnClickListener(new ClubActionListener(fragment, club, 3));

        // The "my club" toggle is shown only to signed-in users who have a profile here; otherwise
        // its visibility is left as the layout defines it.
        if (Session.isLoggedIn()) {
            if (fragment.clubPage.hasProfileHere) {
                ViewUtils.setVisible(visitToggle, true);
                // Text reflects clubPage.mine, switching between the "my club, remove" and "mark
                // as my club" labels.
                visitToggle.setText(fragment.clubPage.mine ? "Мой клуб ✓  ·  убрать из анкеты" : "+ Отметить как мой клуб");
                visitToggle.setOnClickListener(new ClubHeaderClickListener(fragment, 0));
            }
        }

        View spacer = new View(fragment.requireContext());
        // A 12dp gap between the header and the next section.
        fragment.contentLayout.addView(spacer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp(fragment.requireContext(), 12)));

        // The gallery is built only for a non-empty photo list; with one photo the counter is
        // hidden and no thumbnail strip is added.
        if (club.photos != null && !club.photos.isEmpty()) {
            LinearLayout photosParent = fragment.contentLayout;
            List<String> photoUrls = club.photos;
            String clubName = club.name;
            Context photoContext = photosParent.getContext();
            int photoCount = photoUrls.size();
            int sideMargin = ViewUtils.dp(photoContext, 16);
            LinearLayout galleryLayout = new LinearLayout(photoContext);
            galleryLayout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout pagerFrame = new FrameLayout(photoContext);
            // Rounded outline plus clipToOutline clips the pager's pages to rounded corners.
            pagerFrame.setOutlineProvider(new RoundOutlineProvider(20, 1));
            pagerFrame.setClipToOutline(true);
            pagerFrame.setBackgroundColor(photoContext.getColor(R.color.surface));
            // Pager height is three quarters of the screen width minus both side margins, capped
            // at 320dp; with a 1000px screen and 40px margins that is (1000 - 80) * 3 / 4 = 690px,
            // unless 320dp is smaller.
            int pagerHeight = Math.min((photoContext.getResources().getDisplayMetrics().widthPixels - sideMargin * 2) * 3 / 4, ViewUtils.dp(photoContext, 320));
            LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pagerHeight);
            pagerParams.setMargins(sideMargin, 0, sideMargin, 0);
            galleryLayout.addView(pagerFrame, pagerParams);
            ViewPager2 photoPager = new ViewPager2(photoContext);
            pagerFrame.addView(photoPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView counterView = new TextView(photoContext);
            counterView.setTextColor(Color.WHITE);
            counterView.setTextSize(12.5f);
            counterView.setTypeface(FontLoader.load(photoContext, R.font.app_medium));
            // Tabular figures keep the counter text from changing width as the page number
            // changes.
            counterView.setFontFeatureSettings("tnum");
            counterView.setBackgroundResource(R.drawable.photo_counter_bg);
            counterView.setPadding(ViewUtils.dp(photoContext, 10), ViewUtils.dp(photoContext, 4), ViewUtils.dp(photoContext, 10), ViewUtils.dp(photoContext, 4));
            // The counter is excluded from accessibility; each thumbnail carries its own numbered
            // description instead.
            counterView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            counterParams.setMargins(0, 0, ViewUtils.dp(photoContext, 10), ViewUtils.dp(photoContext, 10));
            pagerFrame.addView(counterView, counterParams);
            ViewUtils.setVisible(counterView, photoCount > 1);
            // PhotoOpener gets the pager as well as the URLs, so the full-screen viewer and the
            // inline pager share the photo list.
            PhotoOpener photoOpener = new PhotoOpener(fragment, photoUrls, photoPager, clubName);
            photoPager.setAdapter(new PhotoAdapter(photoOpener, clubName, photoCount, photoUrls));
            LinearLayout thumbsLayout = new LinearLayout(photoContext);
            HorizontalScrollView thumbsScroll = new HorizontalScrollView(photoContext);
            if (photoCount > 1) {
                thumbsScroll.setHorizontalScrollBarEnabled(false);
                thumbsScroll.setClipToPadding(false);
                thumbsLayout.setOrientation(LinearLayout.HORIZONTAL);
                // The end padding is 8dp smaller than the side margin, leaving room for the
                // thumbnails' own end margins.
                thumbsLayout.setPadding(sideMargin, ViewUtils.dp(photoContext, 8), sideMargin - ViewUtils.dp(photoContext, 8), 0);
                for (int index = 0; index < photoCount; index++) {
                    FrameLayout thumbFrame = new FrameLayout(photoContext);
                    ImageView thumbView = new ImageView(photoContext);
                    thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    thumbView.setOutlineProvider(new RoundOutlineProvider(10, 1));
                    thumbView.setClipToOutline(true);
                    // A 3dp inset inside each thumbnail frame leaves a border area around the
                    // rounded image.
                    int thumbInset = ViewUtils.dp(photoContext, 3);
                    FrameLayout.LayoutParams thumbImageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    thumbImageParams.setMargins(thumbInset, thumbInset, thumbInset, thumbInset);
                    thumbFrame.addView(thumbView, thumbImageParams);
                    thumbFrame.setContentDescription("Фото " + (index + 1));
                    // Tapping a thumbnail moves the pager to that index through PageClickListener.
                    thumbFrame.setOnClickListener(new OptionClickListener(photoPager, index, 1));
                    // Thumbnails are decoded at a fixed 144 by 108dp size with centre crop, larger
                    // than the 72 by 56dp cell.
                    Glide.with(thumbView).load(photoUrls.get(index)).override(ViewUtils.dp(photoContext, 144), ViewUtils.dp(photoContext, 108)).centerCrop().into(thumbView);
                    LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(ViewUtils.dp(photoContext, 72), ViewUtils.dp(photoContext, 56));
                    thumbParams.setMarginEnd(ViewUtils.dp(photoContext, 2));
                    thumbsLayout.addView(thumbFrame, thumbParams);
                }
                thumbsScroll.addView(thumbsLayout);
                galleryLayout.addView(thumbsScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The callback keeps the counter and thumbnail strip in step with the page; with one
            // photo it receives an empty strip that was never attached.
            photoPager.registerOnPageChangeCallback(new PhotoPageCallback(counterView, photoCount, thumbsLayout, thumbsScroll));
            // Initial counter text, since no page-change callback has fired yet.
            counterView.setText("1 / " + photoCount);
            // The full-screen photo viewer reports back the page to show
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            LifecycleOwner viewLifecycleOwner = fragment.getViewLifecycleOwner();
            // The listener is bound to the view lifecycle, so it is removed with the view, and a
            // rebind registers a new one under the same key.
            childFragmentManager.setFragmentResultListener("photo_viewer", viewLifecycleOwner, new DispatchAdapter(photoPager, 12));
            photosParent.addView(galleryLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // A map preview is added only when both latitude and longitude are present.
        if (club.lat != null && club.lng != null) {
            FrameLayout mapContainer = new FrameLayout(fragment.requireContext());
            LinearLayout.LayoutParams mapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp(fragment.requireContext(), 190));
            mapParams.setMargins(ViewUtils.dp(fragment.requireContext(), 16), ViewUtils.dp(fragment.requireContext(), 12), ViewUtils.dp(fragment.requireContext(), 16), 0);
            mapContainer.setLayoutParams(mapParams);
            // Rounded clipping of the map container, matching the rounded photo pager.
            mapContainer.setOutlineProvider(new RoundOutlineProvider(20, 1));
            mapContainer.setClipToOutline(true);

            // Each bind creates a new MapView and stores it in the field that onPause, onResume
            // and onDestroyView use.
            if (fragment.mapView != null) fragment.mapView.onDetach();
            fragment.mapView = new MapView(fragment.requireContext());
            fragment.mapView.setTileSource(ClubsMapFragment.osmTileSource);
            // Multi-touch off and zoom buttons never shown make the map a fixed preview; taps are
            // taken by the overlay view added on top.
            fragment.mapView.setMultiTouchControls(false);
            fragment.mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
            fragment.mapView.setTilesScaledToDpi(true);
            TilesOverlay tilesOverlay = fragment.mapView.getOverlayManager().getTilesOverlay();
            // Tiles share the colour filter and tile source used by ClubsMapFragment, so both maps
            // look alike.
            tilesOverlay.setColorFilter(ClubsMapFragment.createTileFilter(fragment.requireContext()));
            int bgColor = fragment.requireContext().getColor(R.color.surface2);
            // When the loading background colour differs, the cached loading tile is cleared and
            // its bitmap handed to BitmapPool, so the tile made with the old colour is not reused.
            tilesOverlay.setLoadingBackgroundColor(bgColor);
            int lineColor = fragment.requireContext().getColor(R.color.surface);
            // Same reset for the loading line colour; both checks can fire, and the second then
            // passes a null tile to the pool.
            tilesOverlay.setLoadingLineColor(lineColor);

            GeoPoint point = new GeoPoint(club.lat, club.lng);
            fragment.mapView.getController().setZoom(15.5);
            fragment.mapView.getController().setCenter(point);

            Marker marker = new Marker(fragment.mapView);
            marker.setPosition(point);
            marker.setAnchor(0.5f, 1.0f);
            // The marker icon carries the table count as text when known, otherwise null.
            marker.setIcon(ClubsMapFragment.createMarkerDrawable(fragment.requireContext(), club.tables != null ? String.valueOf(club.tables) : null, true));
            // No info window is attached to the marker.
            marker.setInfoWindow(null);
            fragment.mapView.getOverlays().add(marker);

            mapContainer.addView(fragment.mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A full-size transparent view added after the map sits on top of it, takes every tap
            // with a pressable background, and opens ClubActionListener with code 4.
            View touchView = new View(fragment.requireContext());
            touchView.setBackgroundResource(R.drawable.pressable_overlay);
            touchView.setContentDescription("Клуб на карте");
            touchView.setOnClickListener(new ClubActionListener(fragment, club, 4));
            mapContainer.addView(touchView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fragment.contentLayout.addView(mapContainer);
        }

        if (fragment.clubPage.card != null) {
            // The card section gets a SignupDialogLauncher for this club; its contents come from
            // ClubCardViews.
            ClubCardViews.bindCard(fragment, fragment.contentLayout, fragment.clubPage.card, new ClubListener(fragment, club));
        }

        View textSpacer = new View(fragment.requireContext());
        // A 14dp spacer before the text plates.
        fragment.contentLayout.addView(textSpacer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp(fragment.requireContext(), 14)));

        // Description is shown trimmed, and only when it is not blank.
        if (club.description != null && !club.description.trim().isEmpty())
            EmptyStateViews.addText(EmptyStateViews.addPlate(fragment.contentLayout, "О клубе"), club.description.trim());

        // Formats the check day in the repository time zone and drops everything up to the first
        // comma and space, so a value like "A, B" becomes "B".
        String checkedAt = club.dataCheckedAt != null ? PluralUtils.formatDay(club.dataCheckedAt, DataRepository.instance.getTimezone()).replaceFirst("^[^,]+, ", "") : null;
        // Rent text prefers a non-blank price note, then "from price per hour", then a fixed "ask
        // in the club" message.
        String rentText = (club.priceNote != null && !club.priceNote.trim().isEmpty()) ? club.priceNote.trim() : ((club.priceFrom != null) ? "Стол от " + PluralUtils.formatPrice(club.priceFrom) + "/час" : "Цену уточняйте в клубе: на сайте и страницах клуба её нет.");
        // The rent plate is added only when the card has no price list, so prices do not appear in
        // two places.
        if (fragment.clubPage.card == null || fragment.clubPage.card.prices == null) {
            Plate rentSection = EmptyStateViews.addPlate(fragment.contentLayout, "Аренда");
            EmptyStateViews.addText(rentSection, rentText);
            // The source note appears only with both a price and a check date.
            if (club.priceFrom != null && checkedAt != null) {
                EmptyStateViews.addText(rentSection, "Цены только с сайта или страниц клуба, " + checkedAt).setTextAppearance(R.style.TextAppearance_App_Micro);
            }
        }

        // Long hours texts, over the 40 characters the header line accepts, get their own plate.
        if (club.hours != null && club.hours.length() > 40)
            EmptyStateViews.addText(EmptyStateViews.addPlate(fragment.contentLayout, "Часы"), club.hours);

        if (club.features != null && !club.features.isEmpty()) {
            ViewGroup featuresSection = EmptyStateViews.addPlate(fragment.contentLayout, "Условия");
            ChipGroup chipGroup = new ChipGroup(fragment.requireContext(), null);
            chipGroup.setChipSpacingHorizontal(ViewUtils.dp(fragment.requireContext(), 6));
            chipGroup.setChipSpacingVertical(ViewUtils.dp(fragment.requireContext(), 6));
            // Each feature becomes a 30dp-high text chip; FlowLayoutParams lets ChipGroup wrap
            // them across lines with 6dp spacing.
            for (Bootstrap.KeyLabel feature : club.features) {
                TextView chipView = new TextView(fragment.requireContext());
                chipView.setText(feature.label);
                chipView.setTextAppearance(R.style.TextAppearance_App_Small);
                chipView.setTextSize(13f);
                chipView.setBackgroundResource(R.drawable.toggle_chip);
                chipView.setGravity(Gravity.CENTER);
                chipView.setPadding(ViewUtils.dp(fragment.requireContext(), 12), 0, ViewUtils.dp(fragment.requireContext(), 12), 0);
                chipGroup.addView(chipView, new ChipGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dp(fragment.requireContext(), 30)));
            }
            LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            chipParams.topMargin = ViewUtils.dp(fragment.requireContext(), 10);
            featuresSection.addView(chipGroup, chipParams);
        }

        if (club.note != null && !club.note.trim().isEmpty())
            EmptyStateViews.addText(EmptyStateViews.addPlate(fragment.contentLayout, "Заметка"), club.note.trim());

        // Each contact is a triple of label, display text (null shows the label instead) and link
        // passed to addContactRow.
        ArrayList<String[]> contacts = new ArrayList<>();
        // Dialing link keeps only digits and plus signs, so "+1 (23) 45-6" becomes "tel:+123456".
        if (club.phone != null) contacts.add(new String[]{"Телефон", club.phone, "tel:" + club.phone.replaceAll("[^\\d+]", "")});
        // Website is displayed without its http or https scheme and without one trailing slash,
        // while the full URL stays the link.
        if (club.website != null) contacts.add(new String[]{"Сайт", club.website.replaceFirst("^https?://", "").replaceFirst("/$", ""), club.website});
        if (club.vk != null) contacts.add(new String[]{"ВКонтакте", null, club.vk});
        if (club.telegram != null) contacts.add(new String[]{"Telegram", null, club.telegram});
        // The tournaments row needs both the flag and a hall id.
        if (club.rttfTournaments && club.rttfHallId != null) contacts.add(new String[]{"Турниры RTTF", "зал на rttf.ru", "https://rttf.ru/halls/" + club.rttfHallId});
        // The contacts plate is skipped entirely when no contact exists.
        if (!contacts.isEmpty()) {
            Plate contactPlate = EmptyStateViews.addPlate(fragment.contentLayout, "Контакты");
            for (String[] contact : contacts) fragment.addContactRow(contactPlate, contact[0], contact[1], contact[2]);
        }

        String disclaimerText = null;
        // Owner confirmation takes precedence over the check date; the date-time text is cut at
        // its first comma and space, so "A, B, C" becomes "A".
        if (club.ownerEditedAt != null) disclaimerText = "Подтверждено клубом " + PluralUtils.formatDateTime(club.ownerEditedAt, DataRepository.instance.getTimezone()).replaceAll(", .*$", "") + ".";
        else if (checkedAt != null) disclaimerText = "Проверено " + checkedAt + " по сайту клуба, Яндекс Картам и 2ГИС. Перед визитом уточняйте в клубе.";

        if (disclaimerText != null) EmptyStateViews.addNote(fragment.contentLayout, disclaimerText).setPadding(ViewUtils.dp(fragment.requireContext(), 20), ViewUtils.dp(fragment.requireContext(), 2), ViewUtils.dp(fragment.requireContext(), 20), 0);

        // Each list section starts with a header whose action is always present, followed by items
        // or a padded empty-state note.
        EmptyStateViews.addHeader(fragment.contentLayout, "Ищут партнёра здесь", "Позвать сыграть в этом клубе", new FragmentAction(bookButton, 9));
        if (fragment.clubPage.offers != null && !fragment.clubPage.offers.isEmpty()) {
            for (Offer offer : fragment.clubPage.offers) AppHelpers.addOfferView(fragment.contentLayout, offer, false, new MapTapListener(fragment, 3));
        } else EmptyStateViews.addNote(fragment.contentLayout, "На ближайшие дни игр здесь нет.").setPadding(ViewUtils.dp(fragment.requireContext(), 16), 0, ViewUtils.dp(fragment.requireContext(), 16), 0);

        EmptyStateViews.addHeader(fragment.contentLayout, "Открытые игры здесь", "Собрать игру в этом клубе", new ClubActionRunnable(fragment, club, 1));
        if (fragment.clubPage.groups != null && !fragment.clubPage.groups.isEmpty()) {
            // Group game taps go to CallbackRunnable with code 12 and the game.
            for (GroupGame groupGame : fragment.clubPage.groups) CardHelpers.addGroupGame(fragment.contentLayout, groupGame, new CallbackRunnable(fragment, 12, groupGame));
        } else EmptyStateViews.addNote(fragment.contentLayout, "Пока никто не собирает компанию в этом клубе.").setPadding(ViewUtils.dp(fragment.requireContext(), 16), 0, ViewUtils.dp(fragment.requireContext(), 16), 0);

        EmptyStateViews.addHeader(fragment.contentLayout, "Игроки клуба", "Найти партнёров в этом клубе", new ClubActionRunnable(fragment, club, 2));
        if (fragment.clubPage.players != null && !fragment.clubPage.players.isEmpty()) {
            // The count sentence is chosen by the plural helper from the number of players, with
            // extra bottom padding above the list.
            EmptyStateViews.addNote(fragment.contentLayout, PluralUtils.plural(fragment.clubPage.players.size(), "игрок отметил", "игрока отметили", "игроков отметили") + " этот клуб в анкете").setPadding(ViewUtils.dp(fragment.requireContext(), 16), 0, ViewUtils.dp(fragment.requireContext(), 16), ViewUtils.dp(fragment.requireContext(), 8));
            Plate playerList = EmptyStateViews.addPlate(fragment.contentLayout, null);
            // Padding is zeroed so player rows run edge to edge inside the plate.
            playerList.setPadding(0, 0, 0, 0);
            for (Player player : fragment.clubPage.players) {
                View playerView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.player_row, playerList, false);
                new PlayerViewHolder(playerView).bind(player, null);
                // Player taps go to ValueClickListener with code 8; openPlayer is the navigation
                // method on this fragment for a player.
                playerView.setOnClickListener(new ValueClickListener(fragment, 8, player));
                playerList.addView(playerView);
            }
            // Hide the divider under the last player row
            View lastChild = playerList.getChildAt(playerList.getChildCount() - 1);
            // The instanceof check skips the divider step when the last child is not a group; it
            // assumes the row's last child is its divider.
            if (lastChild instanceof ViewGroup) {
                ViewGroup lastRow = (ViewGroup) lastChild;
                lastRow.getChildAt(lastRow.getChildCount() - 1).setVisibility(View.GONE);
            }
        } else {
            EmptyStateViews.addNote(fragment.contentLayout, "Пока никто не отметил этот клуб в анкете. Отметьте его в своей — и партнёры найдут вас здесь.").setPadding(ViewUtils.dp(fragment.requireContext(), 16), 0, ViewUtils.dp(fragment.requireContext(), 16), 0);
        }

        // Tournaments count as present only if at least one of the two lists is non-null and
        // non-empty; a present but empty tournaments object still shows the empty note.
        boolean hasTournaments = false;
        if (fragment.clubPage.tournaments != null) {
            if ((fragment.clubPage.tournaments.upcoming != null && !fragment.clubPage.tournaments.upcoming.isEmpty()) || (fragment.clubPage.tournaments.past != null && !fragment.clubPage.tournaments.past.isEmpty())) hasTournaments = true;
        }

        EmptyStateViews.addHeader(fragment.contentLayout, "Турниры Отскока в клубе", "Проводите здесь турниры? Создайте на сайте", new ClubActionRunnable(fragment, club, 3));
        if (hasTournaments) {
            List<TournamentRow> upcomingList;
            List<TournamentRow> pastList;
            // Upcoming rows are added before past rows, each list guarded against null separately.
            if ((upcomingList = fragment.clubPage.tournaments.upcoming) != null) {
                for (TournamentRow tournament : upcomingList) AppHelpers.addTournamentRow(fragment.contentLayout, tournament, new ClubOfferCallbacks(fragment));
            }
            if ((pastList = fragment.clubPage.tournaments.past) != null) {
                for (TournamentRow tournament : pastList) AppHelpers.addTournamentRow(fragment.contentLayout, tournament, new ClubOfferCallbacks(fragment));
            }
        } else EmptyStateViews.addNote(fragment.contentLayout, "Турниров здесь пока не было: запись по ссылке, очередь на столы, счёт с телефона и итоги с рейтингом — бесплатно.").setPadding(ViewUtils.dp(fragment.requireContext(), 16), 0, ViewUtils.dp(fragment.requireContext(), 16), 0);

        if (fragment.clubPage.nearby != null && !fragment.clubPage.nearby.isEmpty()) {
            // The title names the district when known, and then the header also gets a "all
            // district clubs" hint.
            String districtName = club.district != null ? club.district.name : null;
            String nearbyTitle = districtName != null ? "Ещё рядом: " + districtName : "Ещё рядом";
            String nearbyHint = districtName != null ? "Все клубы района" : null;
            EmptyStateViews.addHeader(fragment.contentLayout, nearbyTitle, nearbyHint, new ClubActionRunnable(fragment, club, 4));
            // Each nearby entry is copied into a fresh Club holding only the listed fields, so
            // ClubAdapter.bindClub can draw it as a standard club row; fields not copied keep
            // their defaults.
            for (ClubPage.Nearby nearbyItem : fragment.clubPage.nearby) {
                Club mappedClub = new Club();
                mappedClub.id = nearbyItem.id;
                mappedClub.slug = nearbyItem.slug;
                mappedClub.name = nearbyItem.name;
                mappedClub.address = nearbyItem.address;
                mappedClub.metro = nearbyItem.metro;
                mappedClub.tables = nearbyItem.tables;
                mappedClub.priceFrom = nearbyItem.priceFrom;
                mappedClub.hours = nearbyItem.hours;
                mappedClub.players = nearbyItem.players;
                mappedClub.yandexRating = nearbyItem.yandexRating;
                View nearbyView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.club_row, fragment.contentLayout, false);
                ClubAdapter.bindClub(nearbyView, mappedClub);
                // Taps pass the nearby entry itself, not the mapped Club, to ValueClickListener
                // with code 9.
                nearbyView.setOnClickListener(new ValueClickListener(fragment, 9, nearbyItem));
                fragment.contentLayout.addView(nearbyView);
            }
        }

        // The footer holds two outlined buttons: error report through ClubHeaderClickListener code
        // 2, and the ownership claim through ClubActionListener code 0.
        LinearLayout footerLayout = new LinearLayout(fragment.requireContext());
        footerLayout.setOrientation(LinearLayout.HORIZONTAL);
        footerLayout.setPadding(ViewUtils.dp(fragment.requireContext(), 8), ViewUtils.dp(fragment.requireContext(), 18), ViewUtils.dp(fragment.requireContext(), 8), 0);
        MaterialButton reportButton = new MaterialButton(fragment.requireContext(), null, R.attr.materialButtonOutlinedStyle);
        reportButton.setText("Сообщить об ошибке");
        reportButton.setTextColor(fragment.requireContext().getColor(R.color.primary));
        reportButton.setOnClickListener(new ClubHeaderClickListener(fragment, 2));
        MaterialButton claimButton = new MaterialButton(fragment.requireContext(), null, R.attr.materialButtonOutlinedStyle);
        claimButton.setText("Это ваш клуб?");
        claimButton.setTextColor(fragment.requireContext().getColor(R.color.primary));
        claimButton.setOnClickListener(new ClubActionListener(fragment, club, 0));
        footerLayout.addView(reportButton);
        footerLayout.addView(claimButton);
        fragment.contentLayout.addView(footerLayout);
    }

    /**
     * Adds one tappable row to a plate; the value line shows secondaryText when given, else
     * primaryText, and a given secondaryText puts primaryText above it as a small label.
     */
    public final void addContactRow(Plate parentLayout, String primaryText, String secondaryText, String link) {
        Context context = requireContext();
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        rowLayout.setBackgroundResource(R.drawable.pressable_surface);
        rowLayout.setMinimumHeight(ViewUtils.dp(context, 52));

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        TextView valueView = new TextView(context);
        valueView.setTextAppearance(R.style.TextAppearance_App_Body);
        valueView.setTextSize(14.5f);
        valueView.setText(secondaryText != null ? secondaryText : primaryText);
        textLayout.addView(valueView);
        if (secondaryText != null) {
            TextView labelView = new TextView(context);
            labelView.setTextAppearance(R.style.TextAppearance_App_Micro);
            labelView.setText(primaryText);
            // Index 0 puts the label above the value added earlier.
            textLayout.addView(labelView, 0);
        }
        rowLayout.addView(textLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        ImageView arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.ic_arrow_right);
        arrowView.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.primary)));
        rowLayout.addView(arrowView, new LinearLayout.LayoutParams(ViewUtils.dp(context, 20), ViewUtils.dp(context, 20)));

        // The row opens its link through ValueClickListener with code 7 and the context.
        rowLayout.setOnClickListener(new ValueClickListener(link, 7, context));

        // A plate with one child gets no divider and a 4dp top margin on the row; with two or more
        // children a 1dp border-coloured divider goes before the row, so dividers only separate
        // rows.
        if (parentLayout.getChildCount() > 1) {
            View divider = new View(context);
            divider.setBackgroundColor(context.getColor(R.color.border));
            parentLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp(context, 1)));
        }

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (parentLayout.getChildCount() == 1) rowParams.topMargin = ViewUtils.dp(context, 4);
        parentLayout.addView(rowLayout, rowParams);
    }

    /**
     * Navigates to the player screen with the player id; a null player does nothing, and the offer
     * id is added only when positive, so zero or negative means no offer.
     */
    public final void openPlayer(Player player, int offerId) {
        if (player == null) return;
        Bundle args = new Bundle();
        args.putInt("id", player.id);
        if (offerId > 0) args.putInt("offer", offerId);
        NavHostFragment.findNavController(this).navigate(R.id.nav_player, args, null);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; all views are looked up and wired in onViewCreated.
        return inflater.inflate(R.layout.fragment_club, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // requireArguments fails when no arguments were given, so this screen must be opened with
        // a bundle holding the slug.
        slug = requireArguments().getString("slug");
        String cityArg = requireArguments().getString("city");
        // A non-empty city argument that differs from the session city switches the repository
        // city before loadClub builds its request.
        if (cityArg != null && !cityArg.isEmpty() && !cityArg.equals(Session.getCitySlug())) DataRepository.instance.setCity(cityArg, null);

        // The views must be looked up before loadClub, which uses stateView for the loading state.
        stateView = view.findViewById(R.id.state_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        contentLayout = view.findViewById(R.id.content_layout);
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.surface);
        // Pull-to-refresh goes to ClubOfferCallbacks for this fragment.
        refreshLayout.setOnRefreshListener(new ClubOfferCallbacks(this));
        view.findViewById(R.id.screen_top_back).setOnClickListener(new ClubHeaderClickListener(this, 1));
        ((TextView) view.findViewById(R.id.screen_top_title)).setText("Клуб");
        loadClub();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Forwards pause to the map only when a preview exists.
        if (mapView != null) mapView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Matching resume for the map created by bindClub.
        if (mapView != null) mapView.onResume();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Detaching and clearing the field after the view is gone means later onPause and onResume
        // calls skip the map until a new bind creates one.
        if (mapView != null) {
            mapView.onDetach();
            this.mapView = null;
        }
    }
}
