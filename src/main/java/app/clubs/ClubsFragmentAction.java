/*
 * Runs one ClubsFragment action picked by the action code: 0 clears the district filter, 1 opens
 * the district dialog, 2 opens sessions for the filtered clubs, 3 resets sorting, and any other
 * code reloads clubs, which ClubsListLoadCallback relies on with code 4 as its retry.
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

    public ClubsFragmentAction(ClubsFragment fragment, int action) {
        this.action = action;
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
                ClubsFragment pickerHost = this.fragment;
                ArrayList clubs = pickerHost.clubs;
                // There is nothing to choose from before clubs have loaded, so the dialog is not
                // opened.
                if (clubs.isEmpty()) {
                    return;
                }
                ArrayList rows = ClubsFragment.buildListItems(clubs);
                Integer selectedId = pickerHost.districtId;
                String districtNoun = DataRepository.instance.getDistrictNoun();
                // The dialog reports a selection back through ClubsViewCallbacks, which stores the
                // district id and refilters.
                ClubsViewCallbacks listener = new ClubsViewCallbacks(pickerHost);
                DistrictPickerFragment dialog = new DistrictPickerFragment();
                dialog.items = rows;
                dialog.selectedId = selectedId;
                dialog.onSelect = listener;
                dialog.districtNoun = districtNoun;
                dialog.show(pickerHost.getParentFragmentManager(), "district");
                return;
            case 2:
                ClubsFragment mapHost = this.fragment;
                ArrayList allClubs = mapHost.clubs;
                // With no club shown there is nothing to put on the map (an empty slugs string
                // would show every club), so nothing happens.
                if (mapHost.filteredClubs.isEmpty()) {
                    return;
                }
                // Builds a comma-separated slug list in filtered order; slugs x and y give "x,y".
                StringBuilder slugs = new StringBuilder();
                Iterator it = mapHost.filteredClubs.iterator();
                while (it.hasNext()) {
                    Club club = (Club) it.next();
                    if (slugs.length() > 0) {
                        slugs.append(',');
                    }
                    slugs.append(club.slug);
                }
                Bundle args = new Bundle();
                args.putString("slugs", slugs.toString());
                if (mapHost.districtId != null) {
                    args.putInt("district", mapHost.districtId.intValue());
                }
                String label = null;
                // The label comes from the first club in the full list whose district matches the
                // selected id; if none matches, it stays null.
                if (mapHost.districtId != null) {
                    Iterator allIt = allClubs.iterator();
                    while (true) {
                        if (!allIt.hasNext()) {
                            break;
                        }
                        Club candidate = (Club) allIt.next();
                        if (candidate.district != null && candidate.district.id == mapHost.districtId.intValue()) {
                            label = candidate.district.name;
                            break;
                        }
                    }
                }
                if (label == null) {
                    // Without a district name, the label is "по условиям" when a search query or
                    // any filter is active, and empty otherwise.
                    label = (mapHost.query.isEmpty() && mapHost.selectedFilters.isEmpty()) ? "" : "по условиям";
                }
                args.putString("label", label);
                NavHostFragment.findNavController(mapHost).navigate(R.id.action_clubsFragment_to_sessionsFragment, args, null);
                return;
            case 3:
                ClubsFragment sortHost = this.fragment;
                // As in case 0, the state changes first and applyFilters follows at once so the
                // list reflects it.
                sortHost.sortKey = "";
                sortHost.applyFilters();
                return;
            default:
                this.fragment.loadClubs();
                return;
        }
    }
}
