/*
 * One click listener class serves three buttons of the player filter, selected by the pickerType
 * fixed at construction. Types 0 and 1 open single-choice dialogs built from the districts and
 * clubs lists that CatalogLoadCallback fills. Until the catalog arrives, each dialog shows only
 * its leading "any" entry. Any other type replaces the players list filter with a new PlayerFilter,
 * reloads the list and closes the screen.
 */
package app.booking2;

import android.view.View;

import java.util.ArrayList;

import app.booking.DialogClickListener;
import app.clubs.DialogChoiceListener;
import app.network.PlayerFilter;
import alert.AlertParams;
import dialog.DialogBuilder;
import ru.brarodex.app.data.model.Catalog;
import ru.brarodex.app.ui.players.PlayersFragment;

/** Выбор района (0), выбор клуба (1), иначе новый фильтр для списка игроков и закрытие. */
public final class PlayerFilterClickListener implements View.OnClickListener {
    public final PlayerSettingsFragment fragment;
    /**
     * PlayerSettingsFragment passes 0 for the district picker, 1 for the club picker and 2 for
     * reset.
     */
    public final int pickerType;

    public PlayerFilterClickListener(PlayerSettingsFragment fragment, int pickerType) {
        this.pickerType = pickerType;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.pickerType) {
            case 0:
                ArrayList districtLabels = new ArrayList();
                // Item 0 is the "any district" entry, so the district at index k is dialog item
                // k+1.
                districtLabels.add("Любой район");
                int checkedDistrict = 0;
                for (int i = 0; i < fragment.districts.size(); i++) {
                    Catalog.District district = (Catalog.District) fragment.districts.get(i);
                    Object[] parts = new Object[2];
                    parts[0] = district.name;
                    // A district with players > 0 gets a suffix holding its player count; zero
                    // shows the bare name.
                    parts[1] = district.players > 0 ? "  · " + district.players : "";
                    districtLabels.add(String.format("%s%s", parts));
                    // If filter.districtId matches the district at index 3, checkedItem
                    // becomes 4. A null or unmatched id leaves item 0 checked.
                    Integer districtId = fragment.filter.districtId;
                    if (districtId != null && district.id == districtId) {
                        checkedDistrict = i + 1;
                    }
                }
                DialogBuilder districtDialog = new DialogBuilder(fragment.requireContext());
                AlertParams districtParams = districtDialog.params;
                districtParams.title = "Район";
                CharSequence[] districtItems = (CharSequence[]) districtLabels.toArray(new String[0]);
                DialogChoiceListener choiceListener = new DialogChoiceListener(fragment, 5);
                districtParams.items = districtItems;
                districtParams.onClickListener = choiceListener;
                districtParams.checkedItem = checkedDistrict;
                districtParams.singleChoice = true;
                districtDialog.show();
                return;
            case 1:
                ArrayList listedClubs = new ArrayList();
                // Only clubs in filter.districtId are offered. A null district keeps every club,
                // and clubs without a district are dropped once a district is set.
                for (Catalog.ClubBrief club : (ArrayList<Catalog.ClubBrief>) fragment.clubs) {
                    Integer districtId = fragment.filter.districtId;
                    if (districtId != null) {
                        Integer clubDistrictId = club.districtId;
                        if (clubDistrictId == null || !clubDistrictId.equals(districtId)) {
                            continue;
                        }
                    }
                    listedClubs.add(club);
                }
                ArrayList<String> clubLabels = new ArrayList();
                clubLabels.add("Любой клуб");
                // Same offset: the club at filtered index i is item i+1. A clubId outside the
                // filtered list leaves "any club" checked.
                int checkedClub = 0;
                for (int i = 0; i < listedClubs.size(); i++) {
                    Catalog.ClubBrief club = (Catalog.ClubBrief) listedClubs.get(i);
                    Object[] parts = new Object[2];
                    parts[0] = club.name;
                    parts[1] = club.metro != null ? " · м. " + club.metro : "";
                    clubLabels.add(String.format("%s%s", parts));
                    Integer clubId = fragment.filter.clubId;
                    if (clubId != null && club.id == clubId) {
                        checkedClub = i + 1;
                    }
                }
                DialogBuilder clubDialog = new DialogBuilder(fragment.requireContext());
                AlertParams clubParams = clubDialog.params;
                clubParams.title = "Клуб";
                CharSequence[] clubItems = (CharSequence[]) clubLabels.toArray(new String[0]);
                // The listener receives listedClubs, the same filtered order the dialog items were
                // built from.
                DialogClickListener clickListener = new DialogClickListener(fragment, listedClubs, 2);
                clubParams.items = clubItems;
                clubParams.onClickListener = clickListener;
                clubParams.checkedItem = checkedClub;
                clubParams.singleChoice = true;
                clubDialog.show();
                return;
            default:
                PlayersFragmentRenderer playersHost = fragment.playersHost;
                // Reset swaps in a new request for the players list; the fragment's own filter is
                // not touched here.
                PlayerFilter emptyFilter = new PlayerFilter(2);
                PlayersFragment playersFragment = playersHost.fragment;
                playersFragment.filter = emptyFilter;
                // Reloading comes after the assignment so the list picks up the new filter.
                playersFragment.loadPlayers(true);
                fragment.close();
                return;
        }
    }
}
