/*
 * Routes a dropdown item click to one of several booking or player-call forms, chosen by the mode
 * passed to the constructor. Modes 0, 1 and 3 store the picked time, club id or list item. Mode 2
 * and the default store a district, clear the club and rebuild the club dropdown that was passed
 * in as items. Target and items are untyped, so each mode casts them to what it expects, and a
 * wrong pairing fails with a ClassCastException only when an item is clicked.
 */
package app.booking;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import app.booking2.DistrictCatalogCallback;
import app.booking2.PlayerCallFragment;
import ru.brarodex.app.data.model.Catalog;

public final class ItemSelectListener implements AdapterView.OnItemClickListener {
    /**
     * Selects the switch branch. Any value other than 0 to 4 falls to the player-call district
     * case.
     */
    public final int mode;
    public final Object target;
    public final Object items;

    public ItemSelectListener(Object target, int mode, Object items) {
        this.mode = mode;
        this.target = target;
        this.items = items;
    }

    // In the club and district dropdowns position 0 means "any", so the backing lists are offset by one.
    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Integer clubId;
        Integer selectedId = null;
        switch (this.mode) {
            case 0:
                BookingFragment timeSheet = (BookingFragment) this.target;
                // The time list has no "any" entry, so the clicked position indexes it directly.
                timeSheet.time = (String) ((List) this.items).get(position);
                return;
            case 1:
                BookingFragment clubSheet = (BookingFragment) this.target;
                if (position != 0) {
                    // For example, position 3 reads list index 2, while position 0 leaves the club
                    // null.
                    clubId = ((Catalog.ClubBrief) ((ArrayList) this.items).get(position - 1)).id;
                } else {
                    clubId = null;
                }
                clubSheet.selectedClubId = clubId;
                return;
            case 2:
                BookingFragment districtSheet = ((OfferCatalogCallback) this.target).fragment;
                if (position != 0) {
                    selectedId = Integer.valueOf(((Catalog.District) districtSheet.districts.get(position - 1)).id);
                }
                districtSheet.selectedDistrictId = selectedId;
                // The club choice is reset whenever the district changes, before populateClubs
                // refills the club dropdown that was passed as items.
                districtSheet.selectedClubId = null;
                BookingFragment.populateClubs(districtSheet, (AutoCompleteTextView) this.items);
                return;
            case 3:
                AutoCompleteTextView dropdown = (AutoCompleteTextView) this.target;
                // The raw item at the clicked position is stored as the view's tag, with no offset
                // applied.
                dropdown.setTag(((ArrayList) this.items).get(position));
                return;
            case 4:
                PlayerCallFragment clubCallForm = (PlayerCallFragment) this.target;
                if (position != 0) {
                    selectedId = ((Catalog.ClubBrief) ((ArrayList) this.items).get(position - 1)).id;
                }
                clubCallForm.clubId = selectedId;
                return;
            default:
                PlayerCallFragment districtCallForm = ((DistrictCatalogCallback) this.target).fragment;
                if (position != 0) {
                    selectedId = Integer.valueOf(((Catalog.District) districtCallForm.districts.get(position - 1)).id);
                }
                districtCallForm.districtId = selectedId;
                districtCallForm.clubId = null;
                PlayerCallFragment.bindClubs(districtCallForm, (AutoCompleteTextView) this.items);
                return;
        }
    }
}
