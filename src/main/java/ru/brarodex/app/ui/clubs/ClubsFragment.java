/*
 * Shows the current city's clubs with chips for district, feature filters and sort order.
 * loadClubs requests "/clubs" for the city through ApiClient and hands the reply to
 * ClubsListLoadCallback. applyFilters turns the full club list into filteredClubs and adapter rows,
 * using the shared districtId, query, selectedFilters and sortKey state. It then calls
 * updateViews, which rebuilds the status line, empty message and chip row. The list is a
 * concatenation of a header adapter above ClubAdapter. onViewCreated consumes one-shot "city" and
 * "district" arguments, reapplies filters if data was already loaded and always requests a reload.
 */
package ru.brarodex.app.ui.clubs;

import app.network.FilterChipAction;

import app.core.TextFormat;

import app.network2.ApiClient;
import app.network2.DataRepository;

import app.clubs.ClubAdapter;
import app.clubs.ClubSortKey;
import androidx.recyclerview.widget.ConcatAdapter;
import app.clubs.ClubsFragmentAction;
import app.clubs.ClubsListLoadCallback;
import app.clubs.ClubsViewCallbacks;
import app.clubs.DistrictRow;

import app.booking.ClubPickerFragment;
import app.booking2.SectionHeader;
import app.ui.components.RowDecoration;

import adapters.HeaderAdapter;


import state.StateObserver;

import chips.ChoiceRowBuilder;

import session.Session;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.PluralUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.City;
import ru.brarodex.app.data.model.Club;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.data.model.Player;
import ru.brarodex.app.ui.widget.HeaderView;
import ru.brarodex.app.ui.widget.StateView;

public class ClubsFragment extends Fragment {

    /**
     * Full unfiltered list; feature counts and the status total always come from it rather than
     * from the filtered rows.
     */
    public final ArrayList<Club> clubs = new ArrayList<>();
    /**
     * Keys from the filters table; a club must match every key in the set.
     */
    public final HashSet<String> selectedFilters = new HashSet<>();

    public ClubAdapter adapter;
    public HeaderAdapter headerAdapter;
    public StateView stateView;
    public SwipeRefreshLayout refreshLayout;
    public View rootView;

    /**
     * Empty string is the default order, grouped into district sections; other values are keys
     * from sortOptions.
     */
    public String sortKey = "";
    /**
     * Empty string turns off text matching in filterClubs.
     */
    public String query = "";

    /**
     * Null means any district; a non-null value also switches the list from sections to a flat
     * list.
     */
    public Integer districtId;

    /**
     * While false, loadClubs shows the loading state; when true, onViewCreated refills the new
     * adapter from clubs before reloading.
     */
    public boolean loaded;
    /**
     * Last applyFilters result after sorting, holding clubs only, without section headers.
     */
    public ArrayList<Club> filteredClubs = new ArrayList<>();

    /**
     * Pairs of key and chip label; "open" is tested against club.open.open, every other key through
     * club.has(key).
     */
    public static final String[][] filters = {
        {"open", "Открыто сейчас"}, {"coach", "Тренеры"}, {"robot", "Робот"},
        {"kids", "Детям"}, {"shower", "Душ"}, {"rent", "Прокат ракеток"},
        {"parking", "Парковка"}
    };

    /**
     * Pairs of sort key and label; the empty key is the district-grouped default and never gets
     * its own chip.
     */
    public static final String[][] sortOptions = {
        {"", "По районам"}, {"tables", "Больше столов"}, {"price", "Дешевле"},
        {"players", "Больше игроков"}, {"rating", "Оценка карт"}
    };

    // ── Фильтрация / сортировка ─────────────────────────────────────────────────

    public static ArrayList<Club> filterClubs(ArrayList<Club> clubs, Integer districtId,
                                       String query, HashSet<String> activeFilters) {
        // Keeps input order and drops a club failing any test: district match, query match, then
        // every active filter. With activeFilters {"open","coach"} a club stays only if it is open
        // now and has coaches; an empty set passes every club.
        ArrayList<Club> filtered = new ArrayList<>();
        for (Club club : clubs) {
            if (districtId != null) {
                // Once a district is chosen, clubs without a district are always dropped.
                if (club.district == null || club.district.id != districtId) continue;
            }
            if (!query.isEmpty()) {
                // The query is matched against name, metro, address and district name joined with
                // spaces, so one query can hit any of them.
                String haystack = PluralUtils.join(" ", club.name, club.metro, club.address,
                    club.district != null ? club.district.name : null);
                if (!ClubPickerFragment.matchesQuery(haystack, query)) continue;
            }
            boolean allMatch = true;
            for (String filter : activeFilters) {
                boolean has = "open".equals(filter)
                    ? club.open != null && club.open.open
                    : club.has(filter);
                if (!has) { allMatch = false; }
            }
            if (!allMatch) continue;
            filtered.add(club);
        }
        return filtered;
    }

    /** Строки выбора района: «Любой район», затем районы города и районы рядом с городом. */
    public static ArrayList<DistrictRow> buildListItems(ArrayList<Club> clubs) {
        // Insertion-ordered maps keyed by district id, split by isTown; each club replaces its row
        // with one whose count is one higher, so three clubs in one district end as a row with
        // count 3.
        LinkedHashMap<Integer, DistrictRow> city = new LinkedHashMap<>();
        LinkedHashMap<Integer, DistrictRow> neighbor = new LinkedHashMap<>();
        for (Club club : clubs) {
            if (club.district == null) continue;
            LinkedHashMap<Integer, DistrictRow> target =
                    club.district.isTown ? neighbor : city;
            DistrictRow existing = target.get(club.district.id);
            target.put(club.district.id, new DistrictRow(
                    club.district.id, club.district.name, (existing != null ? existing.count : 0) + 1, null));
        }
        ArrayList<DistrictRow> out = new ArrayList<>();
        // The first row has a null id and counts every club, including clubs with no district,
        // which get no row of their own.
        out.add(new DistrictRow(null, "Любой район", clubs.size(), null));

        ArrayList<DistrictRow> cityList = new ArrayList<>(city.values());
        cityList.sort(Comparator.comparing(new ClubSortKey(2)));
        ArrayList<DistrictRow> neighborList = new ArrayList<>(neighbor.values());
        neighborList.sort(Comparator.comparing(new ClubSortKey(3)));

        City currentCity = DataRepository.instance.getCity();
        if (!cityList.isEmpty()) {
            // Group title rows carry a null id, a null name and count 0, with the title in the
            // last argument; a group's title appears only when that group has rows.
            out.add(new DistrictRow(null, null, 0,
                    currentCity != null ? currentCity.name : "В городе"));
            out.addAll(cityList);
        }
        if (!neighborList.isEmpty()) {
            out.add(new DistrictRow(null, null, 0, "Рядом с городом"));
            out.addAll(neighborList);
        }
        return out;
    }

    public final void applyFilters() {
        // Filtering always starts from the full clubs list, so changing or clearing a condition
        // never depends on earlier results.
        ArrayList<Club> filtered = filterClubs(clubs, districtId, query, selectedFilters);

        // Every sort option puts its own key in front of baseOrder, so clubs that tie on it fall
        // back to the default order.
        Comparator baseOrder = Comparator.comparing(new ClubSortKey(4)).thenComparing(new ClubSortKey(5));
        switch (sortKey) {
            case "tables":   filtered.sort(Comparator.comparing(new ClubSortKey(6)).thenComparing(baseOrder)); break;
            case "price":    filtered.sort(Comparator.comparing(new ClubSortKey(7)).thenComparing(baseOrder)); break;
            case "players":  filtered.sort(Comparator.comparing(new ClubSortKey(0)).thenComparing(baseOrder)); break;
            case "rating":   filtered.sort(Comparator.comparing(new ClubSortKey(1)).thenComparing(baseOrder)); break;
            default:         filtered.sort(baseOrder);
        }

        filteredClubs = filtered;

        ArrayList<Object> items = new ArrayList<>();
        // Sections only when both sort and district are default; a new section starts whenever the
        // district key differs from the previous club's. Clubs without a district share the key
        // "—".
        if (sortKey.isEmpty() && districtId == null) {
            ArrayList<Club> section = new ArrayList<>();
            String prevKey = null;
            for (Club club : filtered) {
                String key = club.district == null ? "—" : String.valueOf(club.district.id);
                if (prevKey != null && !key.equals(prevKey)) {
                    addDistrictSection(items, section);
                    section = new ArrayList<>();
                }
                section.add(club);
                prevKey = key;
            }
            // Flushes the last run; addDistrictSection ignores an empty group, so an empty result
            // produces no header.
            addDistrictSection(items, section);
        } else {
            items.addAll(filtered);
        }

        // The adapter's own list is refilled in place and fully redrawn; updateViews then counts
        // shown clubs from this list.
        ArrayList adapterItems = adapter.items;
        adapterItems.clear();
        adapterItems.addAll(items);
        adapter.notifyDataSetChanged();
        updateViews();
    }

    public static void addDistrictSection(ArrayList<Object> out, ArrayList<Club> group) {
        // Title and caption come from the first club's district, which holds for the whole group
        // because groups are runs of one district key.
        if (group.isEmpty()) return;
        Player.District district = group.get(0).district;
        String title = district != null ? district.name : "Без района";
        // Meta is the group size with the three Russian plural forms.
        String meta = PluralUtils.plural(group.size(), "клуб", "клуба", "клубов");
        String caption = null;
        if (district != null && district.isTown) caption = "рядом с городом";
        out.add(new SectionHeader(title, meta, caption));
        out.addAll(group);
    }

    // ── Загрузка данных ────────────────────────────────────────────────────────

    public final void loadClubs() {
        // Without a session no request is sent; the loading state appears only before the first
        // load, so a refresh keeps the current list visible.
        if (Session.getCitySlug() == null) return;
        if (!loaded) stateView.showLoading();
        ApiClient.instance.get(ApiClient.instance.buildCityRequest("/clubs").build(),
            Generic.Clubs.class, new ClubsListLoadCallback(this, this));
    }

    // ── Отображение ─────────────────────────────────────────────────────────────

    public final void updateViews() {
        // Returns while no view exists, so calls before onViewCreated change nothing on screen.
        if (rootView == null) return;

        int shown = 0;
        // Counts only Club rows, skipping section headers.
        for (Object item : adapter.items) if (item instanceof Club) shown++;
        City city = DataRepository.instance.getCity();
        String cityStatus = "";
        if (city != null && city.name != null) cityStatus = TextFormat.concat(new StringBuilder(), city.name, " · ");

        String statusText;
        if (clubs.isEmpty()) {
            // With no clubs, the status is the city name, or a single space when there is no city
            // name.
            statusText = cityStatus.isEmpty() ? " " : city.name;
        } else {
            // With city "Kazan", 12 clubs and 5 shown, the status is "Kazan · " plus the plural
            // for 5 and " из 12"; the total is left out when nothing is hidden.
            statusText = cityStatus + (shown == clubs.size()
                ? PluralUtils.plural(shown, "клуб", "клуба", "клубов")
                : PluralUtils.plural(shown, "клуб", "клуба", "клубов") + " из " + clubs.size());
        }
        ((TextView) rootView.findViewById(R.id.tv_status)).setText(statusText);

        ViewUtils.setVisible(rootView.findViewById(R.id.btn_clear_sort), !sortKey.isEmpty());
        // The filter sheet may have changed or cleared the query: the search box shows it.
        EditText search = rootView.findViewById(R.id.search);
        if (!search.getText().toString().trim().toLowerCase().equals(query)) search.setText(query);

        TextView emptyText = rootView.findViewById(R.id.tv_empty);
        City emptyCityInfo = DataRepository.instance.getCity();
        String emptyMessage = null;
        // A message appears only when filters hide every club, or after a load that returned none;
        // otherwise null hides the view.
        if (!clubs.isEmpty() && shown == 0) {
            emptyMessage = "Ничего не нашлось. Снимите часть условий или выберите другой район.";
        } else if (loaded && clubs.isEmpty()) {
            String cityPrep = emptyCityInfo != null ? emptyCityInfo.namePrep : "в этом городе";
            emptyMessage = TextFormat.concat(new StringBuilder("Клубов "), cityPrep,
                " пока нет: добавим, когда в городе наберутся игроки. Партнёров ищите во вкладке «Игроки».");
        }
        ViewUtils.setTextOrHide(emptyText, emptyMessage);

        LinearLayout actionsRow = rootView.findViewById(R.id.choice_row);
        // The chip row is cleared and fully rebuilt on every call.
        actionsRow.removeAllViews();

        String districtName = null;
        // The district name is taken from the first loaded club in that district; with none loaded
        // the chip falls back to "Район".
        if (districtId != null) {
            for (Club club : clubs) {
                if (club.district != null && club.district.id == districtId) { districtName = club.district.name; break; }
            }
        }

        if (districtId != null) {
            ChoiceRowBuilder.addChip(actionsRow,
                districtName != null ? districtName : "Район",
                null, true, true, new ClubsFragmentAction(this, 0));
        } else {
            // The district chip label follows the repository's district noun.
            boolean isOkrug = "округ".equals(DataRepository.instance.getDistrictNoun());
            String districtButtonLabel = isOkrug ? "Округа" : "Районы";
            ChoiceRowBuilder.addChip(actionsRow,
                districtButtonLabel, null, false, false, new ClubsFragmentAction(this, 1));
        }

        TextView mapChip = ChoiceRowBuilder.addChip(actionsRow,
            "Карта", null, false, false, new ClubsFragmentAction(this, 2));
        // The map icon is tinted with the accent colour and padded by 6dp. Each drawable's bounds
        // are then set to 16dp, and the start drawable is reapplied with
        // setCompoundDrawablesRelative, so these explicit bounds are used instead of the intrinsic
        // size.
        mapChip.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.ic_map_point, 0, 0, 0);
        mapChip.setCompoundDrawablePadding(ViewUtils.dp(requireContext(), 6.0F));
        mapChip.setCompoundDrawableTintList(ColorStateList.valueOf(
            requireContext().getColor(R.color.text_accent_blue)));
        for (Drawable drawable : mapChip.getCompoundDrawablesRelative()) {
            if (drawable != null) {
                drawable.setBounds(0, 0,
                    ViewUtils.dp(requireContext(), 16.0F),
                    ViewUtils.dp(requireContext(), 16.0F));
            }
        }
        mapChip.setCompoundDrawablesRelative(mapChip.getCompoundDrawablesRelative()[0], null, null, null);

        // Counts come from all loaded clubs, not the filtered rows. A feature no club has gets no
        // chip unless it is already selected, so a selected filter can always be switched off.
        for (String[] filter : filters) {
            int count = 0;
            for (Club club : clubs) {
                boolean has = "open".equals(filter[0])
                    ? (club.open != null && club.open.open)
                    : club.has(filter[0]);
                if (has) count++;
            }
            if ((count != 0) || selectedFilters.contains(filter[0])) {
                boolean selected = selectedFilters.contains(filter[0]);
                ChoiceRowBuilder.addChip(actionsRow,
                    filter[1], String.valueOf(count), selected, false,
                    new FilterChipAction(1, this, filter, selected));
            }
        }

        for (String[] sortOption : sortOptions) {
            // Only the active non-default sort gets a chip.
            if (sortOption[0].isEmpty() || !sortOption[0].equals(sortKey)) continue;
            ChoiceRowBuilder.addChip(actionsRow,
                sortOption[1], null, true, true, new ClubsFragmentAction(this, 3));
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────────

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clubs, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A non-empty city argument is sent to the repository and then removed, so a recreated
        // view does not apply it again.
        if (args != null && args.getString("city") != null && !args.getString("city").isEmpty()) {
            DataRepository.instance.setCity(args.getString("city"), null);
            args.remove("city");
        }
        // Only a positive district id is taken, and it is also removed after use.
        if (args != null && args.getInt("district", 0) > 0) {
            districtId = args.getInt("district");
            args.remove("district");
        }

        ((HeaderView) view.findViewById(R.id.header)).attach(this);
        stateView = view.findViewById(R.id.state_view);
        refreshLayout = view.findViewById(R.id.refresh);

        adapter = new ClubAdapter(new ClubsViewCallbacks(this));
        headerAdapter = new HeaderAdapter(R.layout.item_clubs_header, new ClubsViewCallbacks(this));
        RecyclerView rv = view.findViewById(R.id.rv_clubs);
        Context context = requireContext();
        rv.addItemDecoration(new RowDecoration(context));
        // The header adapter comes first, so the header sits above the club rows.
        RecyclerView.Adapter[] parts = {headerAdapter, adapter};
        rv.setAdapter(new ConcatAdapter(parts));

        refreshLayout.setColorSchemeResources(R.color.brarodex_red);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.bg_raised);
        refreshLayout.setOnRefreshListener(new ClubsViewCallbacks(this));

        // Observed with the view's lifecycle owner, so the observer is dropped together with this
        // view.
        DataRepository.instance.cityData.observe(getViewLifecycleOwner(),
            new StateObserver(this, 1));

        // A recreated view gets a new adapter, so retained clubs are filtered into it before the
        // reload finishes.
        if (loaded) applyFilters();

        loadClubs();
    }
}
