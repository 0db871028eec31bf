/*
 * Observes one of DataRepository's live values for a screen; the kind picks the screen and what
 * it does. 1 (ClubsFragment, city slug) and 4 (TournamentsFragment, city slug): when the city
 * changes while the screen is shown, reload its list (the clubs also drop their district filter);
 * the first value only repeats the city the screen has just loaded, and a republished same city is
 * ignored. 2 (CityPickFragment, bootstrap): hide the progress and list the bootstrap's cities as
 * rows to pick. 3 (SettingsFragment, profile): render the settings for the new profile.
 */
package state;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import java.util.Objects;

import app.ui.listeners.ValueClickListener;
import app.util.ViewUtils;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Bootstrap;
import ru.brarodex.app.data.model.City;
import ru.brarodex.app.data.model.Me;
import ru.brarodex.app.ui.clubs.ClubsFragment;
import ru.brarodex.app.ui.common.CityPickFragment;
import ru.brarodex.app.ui.me.SettingsFragment;
import ru.brarodex.app.ui.tournaments.TournamentsFragment;
import session.Session;

public final class StateObserver implements Observer {
    public final Fragment target;
    public final int kind;
    private boolean seen;
    private Object last;

    public StateObserver(Fragment target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /** False for the first value and for a repeat of the last one; true for a new value. */
    private boolean changed(Object value) {
        boolean changed = seen && !Objects.equals(value, last);
        seen = true;
        last = value;
        return changed;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 1: {
                if (!changed(value) || value == null) return;
                ClubsFragment fragment = (ClubsFragment) target;
                fragment.districtId = null;
                fragment.loadClubs();
                return;
            }
            case 2:
                showCities((CityPickFragment) target, (Bootstrap) value);
                return;
            case 3:
                ((SettingsFragment) target).renderSettings((Me) value);
                return;
            case 4:
                if (!changed(value) || value == null) return;
                ((TournamentsFragment) target).loadTournaments();
                return;
            default:
        }
    }

    private static void showCities(CityPickFragment fragment, Bootstrap bootstrap) {
        View root = fragment.getView();
        if (root == null || bootstrap == null) return;
        ViewUtils.setVisible(root.findViewById(R.id.bootProgress), false);
        ViewGroup list = root.findViewById(R.id.city_default_list);
        list.removeAllViews();
        if (bootstrap.cities == null) return;
        String current = Session.getCitySlug();
        LayoutInflater inflater = LayoutInflater.from(fragment.requireContext());
        for (City city : bootstrap.cities) {
            View row = inflater.inflate(R.layout.city_pick_item, list, false);
            ((TextView) row.findViewById(R.id.city_name)).setText(city.name);
            ((TextView) row.findViewById(R.id.city_desc)).setText(CityPickFragment.describeCity(city));
            ViewUtils.setVisible(row.findViewById(R.id.city_check), city.slug.equals(current));
            row.setOnClickListener(new ValueClickListener(fragment, 12, city));
            list.addView(row);
        }
    }
}
