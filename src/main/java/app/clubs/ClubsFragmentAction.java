/*
 * Runs one ClubsFragment action picked by the action code: 0 clears the district filter, 1 opens
 * the district dialog, 2 opens sessions for the filtered clubs, 3 resets sorting, and any other
 * code reloads clubs, which ClubsLoadCallback2 relies on with code 4 as its retry.
 */
package app.clubs;

import android.os.Bundle;

import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.Iterator;

import app.network2.DataRepository;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Club;
import ru.brarodex.app.ui.clubs.ClubsFragment;

public final class ClubsFragmentAction implements Runnable {

    public final int action;
    public final ClubsFragment fragment;

    public ClubsFragmentAction(ClubsFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ClubsFragment fragment = this.fragment;
                fragment.districtId = null;
                fragment.applyFilters();
                return;
            case 1:
                ClubsFragment fragment2 = this.fragment;
                ArrayList clubs = fragment2.clubs;
                // There is nothing to choose from before clubs have loaded, so the dialog is not
                // opened.
                if (clubs.isEmpty()) {
                    return;
                }
                ArrayList buildListItems = ClubsFragment.buildListItems(clubs);
                Integer selectedId = fragment2.districtId;
                String nounGenitive = DataRepository.instance.getDistrictNoun();
                // The dialog reports a selection back through ClubsViewCallbacks, which stores the
                // district id and refilters.
                ClubsViewCallbacks listener = new ClubsViewCallbacks(fragment2);
                DistrictPickerFragment dialog = new DistrictPickerFragment();
                dialog.items = buildListItems;
                dialog.selectedId = selectedId;
                dialog.onSelect = listener;
                dialog.districtNoun = nounGenitive;
                dialog.show(fragment2.getParentFragmentManager(), "district");
                return;
            case 2:
                ClubsFragment fragment3 = this.fragment;
                ArrayList clubs2 = fragment3.clubs;
                // With no club shown there is nothing to put on the map (an empty slugs string
                // would show every club), so nothing happens.
                if (fragment3.filteredClubs.isEmpty()) {
                    return;
                }
                // Builds a comma-separated slug list in filtered order; slugs x and y give "x,y".
                StringBuilder slugs = new StringBuilder();
                Iterator it = fragment3.filteredClubs.iterator();
                while (it.hasNext()) {
                    Club club = (Club) it.next();
                    if (slugs.length() > 0) {
                        slugs.append(',');
                    }
                    slugs.append(club.slug);
                }
                Bundle city = new Bundle();
                city.putString("slugs", slugs.toString());
                if (fragment3.districtId != null) {
                    city.putInt("district", fragment3.districtId.intValue());
                }
                String label = null;
                // The label comes from the first club in the full list whose district matches the
                // selected id; if none matches, it stays null.
                if (fragment3.districtId != null) {
                    Iterator it2 = clubs2.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        Club club2 = (Club) it2.next();
                        if (club2.district != null && club2.district.id == fragment3.districtId.intValue()) {
                            label = club2.district.name;
                            break;
                        }
                    }
                }
                if (label == null) {
                    // Without a district name, the label is "по условиям" when a search query or
                    // any filter is active, and empty otherwise.
                    label = (fragment3.query.isEmpty() && fragment3.selectedFilters.isEmpty()) ? "" : "по условиям";
                }
                city.putString("label", label);
                NavHostFragment.findNavController(fragment3).navigate(R.id.action_clubsFragment_to_sessionsFragment, city, null);
                return;
            case 3:
                ClubsFragment fragment4 = this.fragment;
                // As in case 0, the state changes first and applyFilters follows at once so the
                // list reflects it.
                fragment4.sortKey = "";
                fragment4.applyFilters();
                return;
            default:
                this.fragment.loadClubs();
                return;
        }
    }
}
