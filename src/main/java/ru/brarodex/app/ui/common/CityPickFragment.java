/*
 * Lets the user choose a city either by typing a search or by matching the phone's last known
 * position to the nearest city, then stores the choice and moves on. onViewCreated wires the
 * header, the search field, the buttons and an observer on the repository's bootstrap data, and it
 * requests that data. Search results arrive in renderResults, which rebuilds the list rows. Both
 * the nearest-city path and the rows end in selectCity. The firstRun flag, read from the "first"
 * argument, changes the header and where selectCity navigates.
 */
package ru.brarodex.app.ui.common;

import app.network.DispatchAdapter;

import app.network2.DataRepository;

import app.clubs.ClearTextListener;
import app.clubs.FragmentCallback;

import citypick.CityPickHolder;
import citypick.CityPickClickListener;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.listeners.ChoiceClickListener;

import state.StateObserver;

import app.util.PluralUtils;
import app.util.ViewUtils;

import session.Session;

import java.util.List;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Bootstrap;
import ru.brarodex.app.data.model.City;
import ru.brarodex.app.data.model.Generic;

/**
 * Выбор города: поиск по городам и клубам.
 * Используется на первом запуске и при смене города.
 */
public class CityPickFragment extends Fragment {

    public boolean firstRun;
    public ActivityResultLauncher resultLauncher;
    public String query = "";

    /**
     * A count of zero or less drops its part from the label. For example, 3 players and 0 clubs
     * give only the pluralised players text, and both counts at zero give the "no players yet"
     * text.
     */
    public static String describeCity(City city) {
        String players = city.players > 0 ? PluralUtils.plural(city.players, "игрок", "игрока", "игроков") : "";
        String clubs = city.clubs > 0 ? PluralUtils.plural(city.clubs, "клуб", "клуба", "клубов") : "";
        if (players.isEmpty() && clubs.isEmpty()) return "игроков пока нет";
        if (players.isEmpty()) return clubs;
        if (clubs.isEmpty()) return players;
        return players + " · " + clubs;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher is registered in onCreate because registerForActivityResult must be called
        // before the fragment reaches the started state.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new DispatchAdapter(this, 13));
    }

    public final void pickNearestCity() {
        try {
            LocationManager locationManager = (LocationManager) requireContext().getSystemService(android.content.Context.LOCATION_SERVICE);
            Location targetLocation = null;
            // Only enabled providers are asked, and the freshest cached fix across them wins by
            // getTime. No new location request is made.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (targetLocation == null || location.getTime() > targetLocation.getTime())) {
                    targetLocation = location;
                }
            }
            // If no provider has a cached fix, the user gets an error and nothing is selected.
            if (targetLocation == null) {
                showError("Телефон пока не знает, где вы. Откройте карты на минуту и попробуйте снова или выберите город из списка.");
                return;
            }
            Bootstrap bootstrap = DataRepository.instance.getBootstrap();
            // If bootstrap data has not loaded yet, the method returns without any message.
            if (bootstrap == null) return;
            City bestCity = null;
            // ближайший город с координатами по расстоянию на сфере, не дальше 80 км
            double bestDist = 80.0;
            for (City city : bootstrap.cities) {
                // Cities without both coordinates can never be picked here.
                if (city.lat == null || city.lng == null) continue;
                double dLat = (city.lat - targetLocation.getLatitude()) * Math.PI / 180.0;
                double dLon = (city.lng - targetLocation.getLongitude()) * Math.PI / 180.0;
                double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                        + Math.cos(targetLocation.getLatitude() * Math.PI / 180.0) * Math.cos(city.lat * Math.PI / 180.0)
                        * Math.sin(dLon / 2) * Math.sin(dLon / 2);
                // This is the haversine distance with an earth radius of 6371 km. For example, one
                // degree of latitude at the same longitude gives about 111 km, which is beyond the
                // limit.
                double distance = 6371.0 * 2 * Math.asin(Math.sqrt(a));
                if (distance < bestDist) {
                    bestDist = distance;
                    bestCity = city;
                }
            }
            if (bestCity == null) {
                showError("Рядом нет города с клубами. Найдите свой город в поиске выше.");
            } else {
                // Only the slug is passed here, with no City object.
                selectCity(bestCity.slug, null);
            }
        } catch (SecurityException ignored) {
            showError("Нет доступа к геолокации.");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_city_pick, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // firstRun is true only when arguments exist and "first" is set to true.
        firstRun = getArguments() != null && getArguments().getBoolean("first");

        View fab = view.findViewById(R.id.fab);
        // INVISIBLE hides the button but keeps its space in the layout.
        fab.setVisibility(firstRun ? View.INVISIBLE : View.VISIBLE);
        fab.setOnClickListener(new CityPickClickListener(this, 0));
        TextView title = view.findViewById(R.id.title);
        title.setText(firstRun ? "Отскок" : "Город");
        ViewUtils.setVisible(view.findViewById(R.id.title_bar), firstRun);
        if (firstRun) {
            ((TextView) view.findViewById(R.id.logo_sub)).setText("Отскок находит партнёров по настольному теннису своего уровня рядом с домом. Выберите город: партнёры, клубы и турниры показываются по нему.");
        }

        view.findViewById(R.id.nearest_btn).setOnClickListener(new CityPickClickListener(this, 1));

        EditText search = view.findViewById(R.id.search_input);
        search.addTextChangedListener(new CityPickHolder(this, view, search));
        view.findViewById(R.id.clear_search).setOnClickListener(new ClearTextListener(search, 1));

        // The observer is bound to the view lifecycle, so it stops delivering once the view is
        // destroyed.
        DataRepository.instance.bootstrapData.observe(getViewLifecycleOwner(), new StateObserver(this, 2));
        // When no bootstrap is cached, the load gets a callback. Otherwise the data is reloaded
        // without one, and the observer picks up the result.
        if (DataRepository.instance.getBootstrap() == null) DataRepository.instance.loadBootstrap(new FragmentCallback(this, this, 1));
        else DataRepository.instance.loadBootstrap(null);
    }

    public final void showError(String message) {
        // Callbacks can arrive after the view is gone, so this guard skips the update.
        if (getView() == null) return;
        TextView errorView = requireView().findViewById(R.id.city_error);
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Запоминаем выбор города. При первом выборе или на первом запуске переходим на главный экран,
     * очищая стек; иначе возвращаемся назад.
     */
    public final void selectCity(String slug, City city) {
        // This is read before setCity, so it reflects whether a city was stored before this pick.
        boolean firstPick = Session.getCitySlug() == null;
        DataRepository.instance.setCity(slug, city);
        // The onboarded flag is written on every pick, not only the first.
        Session.prefs.edit().putBoolean("onboarded", true).apply();
        if (firstPick || firstRun) NavHostFragment.findNavController(this)
                .navigate(R.id.nav_agenda, null, new NavOptions(false, false, R.id.mobile_navigation, true, false, -1, -1, -1, -1));
        else NavHostFragment.findNavController(this).popBackStack();
    }

    public static void renderResults(CityPickFragment fragment, List<Generic.Place> places, String query) {
        if (fragment.getView() == null) return;
        View view = fragment.requireView();
        LinearLayout box = view.findViewById(R.id.places_list);
        TextView hint = view.findViewById(R.id.city_hint);
        // Old rows are cleared before any early return, so stale results never stay on screen.
        box.removeAllViews();

        // A query shorter than two characters counts as no query. For example, "М" shows the
        // default list and the prompt, while "Мо" starts showing results.
        boolean haveQuery = query.length() >= 2;
        boolean hasResults = places != null && !places.isEmpty() && haveQuery;

        ViewUtils.setVisible(view.findViewById(R.id.city_default_list), !hasResults);
        ViewUtils.setVisible(view.findViewById(R.id.places_prompt), !haveQuery);
        // The not-found hint appears only for a real query with a non-null, empty result. A null
        // result hides the hint.
        ViewUtils.setTextOrHide(hint, haveQuery && places != null && places.isEmpty()
                ? "«" + query + "» не нашли. Проверьте название. Если города нет в справочнике, выберите ближайший ниже или напишите нам — добавим: info@app.example"
                : null);
        if (!hasResults) return;

        Bootstrap bootstrap = DataRepository.instance.getBootstrap();
        for (Generic.Place place : places) {
            View row = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.city_pick_item, box, false);
            boolean isTown = "town".equals(place.kind);     // населённый пункт из каталога другого города
            boolean isLite = "lite".equals(place.kind);     // город есть, клубных данных нет
            // Only full entries are looked up in the bootstrap. If the bootstrap is missing or has
            // no match, the description falls back to the generic "clubs exist" text.
            City city = bootstrap != null && !isTown && !isLite ? bootstrap.city(place.slug) : null;
            String desc;
            if (isTown) {
                // A club count of null or zero leaves only the parent catalogue name.
                desc = "в каталоге «" + place.parent + "»" + (place.clubs != null && place.clubs > 0
                        ? " · " + PluralUtils.plural(place.clubs, "клуб", "клуба", "клубов") : "");
            } else if (isLite) {
                desc = (place.region != null ? place.region + " · " : "") + "клубов пока нет";
            } else {
                desc = city != null ? describeCity(city) : "клубы есть";
            }

            ((TextView) row.findViewById(R.id.city_name)).setText(place.name);
            ((TextView) row.findViewById(R.id.city_desc)).setText(desc);
            // The check mark shows only on a non-town row whose slug equals the city stored in the
            // session.
            ViewUtils.setVisible(row.findViewById(R.id.city_check), !isTown && place.slug.equals(Session.getCitySlug()));
            // The click handler receives the fragment, the root view and this place.
            row.setOnClickListener(new ChoiceClickListener(fragment, view, place, 2));

            box.addView(row);
        }
    }
}
