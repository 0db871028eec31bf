/*
 * Catalog answer for the offer sheet (BookingFragment): keeps the city's districts and clubs on
 * the sheet, fills the district dropdown ("Район не важен" first, then each district, the current
 * choice shown) and then the club dropdown through BookingFragment.populateClubs. Picking a
 * district goes to ItemSelectListener 2, which reaches the sheet through this callback. A failure
 * shows its message on the sheet.
 */
package app.booking;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

import app.core.ApiCallback;
import app.network2.ApiException;
import app.util.ViewUtils;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Catalog;

public final class OfferCatalogCallback extends ApiCallback {
    public final BookingFragment fragment;
    public final AutoCompleteTextView districtDropdown;
    public final AutoCompleteTextView clubDropdown;
    public final View rootView;

    public OfferCatalogCallback(BookingFragment fragment, BookingFragment owner, AutoCompleteTextView districtDropdown,
                                AutoCompleteTextView clubDropdown, View rootView) {
        super(owner);
        this.fragment = fragment;
        this.districtDropdown = districtDropdown;
        this.clubDropdown = clubDropdown;
        this.rootView = rootView;
    }

    @Override
    public void onSuccess(Object result) {
        Catalog catalog = (Catalog) result;
        fragment.districts.clear();
        fragment.clubs.clear();
        if (catalog.districts != null) fragment.districts.addAll(catalog.districts);
        if (catalog.clubs != null) fragment.clubs.addAll(catalog.clubs);
        // A preset club brings its district along when none was given.
        if (fragment.selectedDistrictId == null && fragment.selectedClubId != null) {
            Catalog.ClubBrief club = catalog.club(fragment.selectedClubId);
            if (club != null) fragment.selectedDistrictId = club.districtId;
        }
        ArrayList<String> labels = new ArrayList<>();
        labels.add("Район не важен");
        int selected = 0;
        for (int i = 0; i < fragment.districts.size(); i++) {
            Catalog.District district = (Catalog.District) fragment.districts.get(i);
            labels.add(district.name);
            if (fragment.selectedDistrictId != null && fragment.selectedDistrictId == district.id) selected = i + 1;
        }
        if (selected == 0) fragment.selectedDistrictId = null;
        districtDropdown.setAdapter(new ArrayAdapter<>(fragment.requireContext(), R.layout.item_dropdown, labels));
        districtDropdown.setText(labels.get(selected), false);
        districtDropdown.setOnItemClickListener(new ItemSelectListener(this, 2, clubDropdown));
        BookingFragment.populateClubs(fragment, clubDropdown);
    }

    @Override
    public void onError(ApiException e) {
        ViewUtils.showMessage(rootView, e.getMessage());
    }
}
