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
public final class PickerClickListener2 implements View.OnClickListener {
    public final PlayerSettingsFragment fragment;
    /**
     * PlayerSettingsFragment passes 0 for the district picker, 1 for the club picker and 2 for
     * reset.
     */
    public final int pickerType;

    public PickerClickListener2(PlayerSettingsFragment playerSettingsFragment, int i) {
        this.pickerType = i;
        this.fragment = playerSettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.pickerType) {
            case 0:
                PlayerSettingsFragment fragment = this.fragment;
                ArrayList arrayList = new ArrayList();
                // Item 0 is the "any district" entry, so the district at index k is dialog item
                // k+1.
                arrayList.add("Любой район");
                int i = 0;
                for (int i2 = 0; i2 < fragment.districts.size(); i2++) {
                    Catalog.District district = (Catalog.District) fragment.districts.get(i2);
                    Object[] objArr = new Object[2];
                    objArr[0] = district.name;
                    // A district with players > 0 gets a suffix holding its player count; zero
                    // shows the bare name.
                    objArr[1] = district.players > 0 ? "  · " + district.players : "";
                    arrayList.add(String.format("%s%s", objArr));
                    // Trace: if profile.districtId matches the district at index 3, checkedItem
                    // becomes 4. A null or unmatched id leaves item 0 checked.
                    Integer num = (Integer) fragment.profile.districtId;
                    if (num != null && district.id == num) {
                        i = i2 + 1;
                    }
                }
                DialogBuilder dialog = new DialogBuilder(fragment.requireContext());
                AlertParams params = (AlertParams) dialog.params;
                params.title = "Район";
                CharSequence[] charSequenceArr = (CharSequence[]) arrayList.toArray(new String[0]);
                DialogChoiceListener choiceListener = new DialogChoiceListener(fragment, 5);
                params.items = charSequenceArr;
                params.onClickListener = choiceListener;
                params.checkedItem = i;
                params.isSingleChoice = true;
                dialog.show();
                return;
            case 1:
                PlayerSettingsFragment fragment2 = this.fragment;
                ArrayList arrayList2 = new ArrayList();
                // Only clubs in profile.districtId are offered. A null district keeps every club,
                // and clubs without a district are dropped once a district is set.
                for (Catalog.ClubBrief clubBrief : (ArrayList<Catalog.ClubBrief>) fragment2.clubs) {
                    Integer num2 = (Integer) fragment2.profile.districtId;
                    if (num2 != null) {
                        Integer num3 = clubBrief.districtId;
                        if (num3 == null || !num3.equals(num2)) {
                            continue;
                        }
                    }
                    arrayList2.add(clubBrief);
                }
                ArrayList<String> arrayList3 = new ArrayList();
                arrayList3.add("Любой клуб");
                // Same offset: the club at filtered index i4 is item i4+1. A clubId outside the
                // filtered list leaves "any club" checked.
                int i3 = 0;
                for (int i4 = 0; i4 < arrayList2.size(); i4++) {
                    Catalog.ClubBrief clubBrief2 = (Catalog.ClubBrief) arrayList2.get(i4);
                    Object[] objArr2 = new Object[2];
                    objArr2[0] = clubBrief2.name;
                    objArr2[1] = clubBrief2.metro != null ? " · м. " + clubBrief2.metro : "";
                    arrayList3.add(String.format("%s%s", objArr2));
                    Integer num4 = (Integer) fragment2.profile.clubId;
                    if (num4 != null && clubBrief2.id == num4) {
                        i3 = i4 + 1;
                    }
                }
                DialogBuilder dialog2 = new DialogBuilder(fragment2.requireContext());
                AlertParams params2 = (AlertParams) dialog2.params;
                params2.title = "Клуб";
                CharSequence[] charSequenceArr2 = (CharSequence[]) arrayList3.toArray(new String[0]);
                // The listener receives arrayList2, the same filtered order the dialog items were
                // built from.
                DialogClickListener clickListener = new DialogClickListener(fragment2, arrayList2, 2);
                params2.items = charSequenceArr2;
                params2.onClickListener = clickListener;
                params2.checkedItem = i3;
                params2.isSingleChoice = true;
                dialog2.show();
                return;
            default:
                PlayerSettingsFragment fragment3 = this.fragment;
                PlayersFragmentRenderer playersHost = fragment3.playersHost;
                // Reset swaps in a new request for the players list; the fragment's own profile is
                // not touched here.
                PlayerFilter apiRequest = new PlayerFilter(2);
                PlayersFragment playersFragment = playersHost.fragment;
                playersFragment.filter = apiRequest;
                // Reloading comes after the assignment so the list picks up the new filter.
                playersFragment.reload(true);
                fragment3.close();
                return;
        }
    }
}
