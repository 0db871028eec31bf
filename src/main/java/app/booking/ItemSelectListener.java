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

    public ItemSelectListener(Object obj, int i, Object obj2) {
        this.mode = i;
        this.target = obj;
        this.items = obj2;
    }

    // In the club and district dropdowns position 0 means "any", so the backing lists are offset by one.
    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView parent, View view, int i, long j) {
        Integer clubId;
        Integer selectedId = null;
        switch (this.mode) {
            case 0:
                BookingFragment bookingFragment = (BookingFragment) this.target;
                // The time list has no "any" entry, so the clicked position indexes it directly.
                bookingFragment.time = (String) ((List) this.items).get(i);
                return;
            case 1:
                BookingFragment bookingFragment2 = (BookingFragment) this.target;
                if (i != 0) {
                    // For example, position 3 reads list index 2, while position 0 leaves the club
                    // null.
                    clubId = ((Catalog.ClubBrief) ((ArrayList) this.items).get(i - 1)).id;
                } else {
                    clubId = null;
                }
                bookingFragment2.selectedClubId = clubId;
                return;
            case 2:
                BookingFragment bookingFragment3 = ((OfferCatalogCallback) this.target).fragment;
                if (i != 0) {
                    selectedId = Integer.valueOf(((Catalog.District) bookingFragment3.districts.get(i - 1)).id);
                }
                bookingFragment3.selectedDistrictId = selectedId;
                // The club choice is reset whenever the district changes, before populateClubs
                // refills the club dropdown that was passed as items.
                bookingFragment3.selectedClubId = null;
                BookingFragment.populateClubs(bookingFragment3, (AutoCompleteTextView) this.items);
                return;
            case 3:
                AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) this.target;
                // The raw item at the clicked position is stored as the view's tag, with no offset
                // applied.
                autoCompleteTextView.setTag(((ArrayList) this.items).get(i));
                return;
            case 4:
                PlayerCallFragment playerCallFragment = (PlayerCallFragment) this.target;
                if (i != 0) {
                    selectedId = ((Catalog.ClubBrief) ((ArrayList) this.items).get(i - 1)).id;
                }
                playerCallFragment.clubId = selectedId;
                return;
            default:
                PlayerCallFragment playerCallFragment2 = ((DistrictCatalogCallback) this.target).fragment;
                if (i != 0) {
                    selectedId = Integer.valueOf(((Catalog.District) playerCallFragment2.districts.get(i - 1)).id);
                }
                playerCallFragment2.districtId = selectedId;
                playerCallFragment2.clubId = null;
                PlayerCallFragment.bindClubs(playerCallFragment2, (AutoCompleteTextView) this.items);
                return;
        }
    }
}
