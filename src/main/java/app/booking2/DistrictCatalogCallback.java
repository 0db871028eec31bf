/*
 * Handles the catalog response for the direct-call form. It copies the districts and clubs into
 * the fragment's shared lists, then fills the district dropdown with a placeholder followed by one
 * name per district, and preselects the fragment's current districtId. Building the club dropdown
 * is left to PlayerCallFragment.bindClubs, which reads the same lists and the same districtId.
 * Load errors are shown against the root view.
 */
package app.booking2;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

import app.booking.ItemSelectListener;
import app.core.ApiCallback;
import app.network2.ApiException;
import app.util.ViewUtils;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Catalog;

/**
 * Колбэк загрузки справочника внутри PlayerCallFragment: собирает районы/клубы, заполняет оба
 * дропдауна и привязывает к ним слушатели.
 */
public final class DistrictCatalogCallback extends ApiCallback {
    /**
     * The fragment whose lists and districtId are read and rewritten here; onViewCreated passes
     * this same instance as the owner for the superclass.
     */
    public final PlayerCallFragment fragment;
    public final AutoCompleteTextView districtDropdown;
    public final AutoCompleteTextView clubDropdown;
    public final View rootView;

    public DistrictCatalogCallback(PlayerCallFragment fragment, PlayerCallFragment owner, AutoCompleteTextView districtDropdown, AutoCompleteTextView clubDropdown, View rootView) {
        super(owner);
        this.fragment = fragment;
        this.districtDropdown = districtDropdown;
        this.clubDropdown = clubDropdown;
        this.rootView = rootView;
    }

    @Override
    public final void onSuccess(Object result) {
        PlayerCallFragment fragment = this.fragment;
        final Catalog catalog = (Catalog) result;
        // Clearing first keeps a repeated load from duplicating entries; a null list in the
        // catalog leaves the matching fragment list empty.
        fragment.districts.clear();
        fragment.clubs.clear();
        if (catalog.districts != null) {
            fragment.districts.addAll(catalog.districts);
        }
        if (catalog.clubs != null) {
            fragment.clubs.addAll(catalog.clubs);
        }

        // Index 0 is the placeholder, so the district at list position k appears at dropdown
        // position k+1.
        ArrayList labels = new ArrayList();
        labels.add("Район по договорённости");
        for (Catalog.District district : (ArrayList<Catalog.District>) fragment.districts) {
            labels.add(district.name);
        }
        ArrayAdapter adapter = new ArrayAdapter(fragment.requireContext(), R.layout.item_dropdown, labels);
        this.districtDropdown.setAdapter(adapter);
        // If districtId matches the district at i = 2, selected becomes 3. If districtId is null
        // or matches nothing, selected stays 0 and the placeholder is shown. If ids repeat, the last
        // match wins.
        int selected = 0;
        for (int i = 0; i < fragment.districts.size(); i++) {
            Catalog.District district = (Catalog.District) fragment.districts.get(i);
            Integer districtId = fragment.districtId;
            if (districtId != null && district.id == districtId.intValue()) {
                selected = i + 1;
            }
        }
        // Passing false to setText shows the label without running the dropdown's filtering.
        this.districtDropdown.setText((CharSequence) labels.get(selected), false);
        this.districtDropdown.setOnItemClickListener(new ItemSelectListener(this, 5, clubDropdown));
        // Must run after both lists are filled, because bindClubs reads fragment.clubs and
        // fragment.districtId.
        PlayerCallFragment.bindClubs(fragment, this.clubDropdown);
    }

    @Override
    public final void onError(ApiException e) {
        ViewUtils.showMessage(this.rootView, e.getMessage());
    }
}
