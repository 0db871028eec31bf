/*
 * Form for calling a specific player, or for proposing another time when otherTimeId is set. The
 * caller fills player, the ids and the initial* fields before the view is created. onViewCreated
 * copies the initial values into the selection fields, wires the day and time chip groups,
 * attaches the submit listener and starts a catalog load. That load's callback fills districts and
 * clubs and then calls bindClubs. districtId and clubId hold the current choice and are shared
 * with the listeners and callbacks; bindClubs rebuilds the club dropdown from them each time it
 * runs.
 */
package app.booking2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Iterator;

import app.booking.ItemSelectListener;
import app.network.DateSelectListener;
import app.network.DispatchAdapter;
import app.network2.DataRepository;
import app.ui.base.FormTarget;
import app.util.PluralUtils;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Catalog;
import ru.brarodex.app.data.model.Player;

/**
 * Прямой вызов конкретному игроку: обычный вызов или предложение другого времени на его вызов.
 */
public class PlayerCallFragment extends FormTarget {
    /**
     * Read once in onViewCreated; initialDate must be in the form LocalDate.parse accepts
     * (yyyy-MM-dd).
     */
    public String initialDate;
    public String initialTag;
    public Integer initialClubId;
    public Integer initialDistrictId;
    /**
     * Optional; SubmitCallback skips it when null.
     */
    public OkListener okListener;
    /**
     * Required: onViewCreated closes the fragment at once when it is null.
     */
    public Player player;
    public Integer requestId;
    /**
     * When non-null, the title and subtitle switch to the other-time wording.
     */
    public Integer otherTimeId;
    /**
     * Untyped lists filled by DistrictCatalogCallback: districts holds Catalog.District and clubs
     * holds Catalog.ClubBrief, and both are cast on read.
     */
    public final ArrayList districts = new ArrayList<>();
    public final ArrayList clubs = new ArrayList<>();

    // Выбранные дата и время
    public String selectedDate = null;
    public String selectedTag = null;

    // Текущий выбор района и клуба
    public Integer districtId;
    public Integer clubId;

    /** Клубы игрока идут первыми, затем остальные клубы выбранного района. */
    public static void bindClubs(PlayerCallFragment fragment, AutoCompleteTextView autoCompleteTextView) {
        // The first pass keeps the player's own clubs in the player's order, restricted to the
        // selected district. Player club refs that are not in the catalog are dropped. A null
        // districtId applies no district filter.
        ArrayList arrayList = new ArrayList();
        Player player = fragment.player;
        if (player.clubs != null) {
            for (Player.ClubRef clubRef : player.clubs) {
                int i = clubRef.id;
                Catalog.ClubBrief clubBrief = null;
                for (Catalog.ClubBrief candidate : (ArrayList<Catalog.ClubBrief>) fragment.clubs) {
                    if (candidate.id == i) {
                        clubBrief = candidate;
                        break;
                    }
                }
                if (clubBrief != null) {
                    // When a district is selected, a player club whose districtId differs from it,
                    // or is null, is skipped.
                    if (fragment.districtId != null && !fragment.districtId.equals(clubBrief.districtId)) {
                        continue;
                    }
                    arrayList.add(clubBrief);
                }
            }
        }

        for (Catalog.ClubBrief clubBrief2 : (ArrayList<Catalog.ClubBrief>) fragment.clubs) {
            // Clubs already added in the first pass are the same objects, so each club appears
            // only once.
            if (!arrayList.contains(clubBrief2)) {
                Integer num = fragment.districtId;
                if (num != null) {
                    Integer num2 = clubBrief2.districtId;
                    if (num2 == null || !num2.equals(num)) {
                        continue;
                    }
                }
                arrayList.add(clubBrief2);
            }
        }
        // Display list: index 0 is the placeholder, then each club as its name plus a metro suffix
        // when metro is set, so the club at position k of arrayList is shown at k+1.
        ArrayList arrayList4 = new ArrayList();
        arrayList4.add("Клуб по договорённости");
        Iterator it3 = arrayList.iterator();
        while (it3.hasNext()) {
            Catalog.ClubBrief clubBrief3 = (Catalog.ClubBrief) it3.next();
            Object[] objArr = new Object[]{clubBrief3.name, clubBrief3.metro != null ? " · м. " + clubBrief3.metro : ""};
            arrayList4.add(String.format("%s%s", objArr));
        }
        autoCompleteTextView.setAdapter(new ArrayAdapter(fragment.requireContext(), R.layout.item_dropdown, arrayList4));
        // Trace: if clubId matches arrayList index 0, i2 becomes 1. If the stored club was
        // filtered out, for example after a district change, i2 stays 0 and clubId is cleared so
        // the stored choice matches the placeholder shown.
        int i2 = 0;
        for (int i3 = 0; i3 < arrayList.size(); i3++) {
            Catalog.ClubBrief clubBrief4 = (Catalog.ClubBrief) arrayList.get(i3);
            Integer num3 = fragment.clubId;
            if (num3 != null && clubBrief4.id == num3.intValue()) {
                i2 = i3 + 1;
            }
        }
        if (i2 == 0) {
            fragment.clubId = null;
        }
        autoCompleteTextView.setText((CharSequence) arrayList4.get(i2), false);
        // The listener gets the filtered club list rather than the display strings.
        autoCompleteTextView.setOnItemClickListener(new ItemSelectListener(fragment, 4, arrayList));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_player_call, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        int i;
        // Returning here keeps the code below from dereferencing a null player.
        if (this.player == null) {
            close();
            return;
        }
        // For a plain call the title uses shortName and falls back to name when shortName is null.
        String shortName = this.player.shortName;
        ((TextView) view.findViewById(R.id.title)).setText(this.otherTimeId != null ? "Другое время: " + (shortName == null ? this.player.name : shortName) : "Вызов: " + (shortName == null ? this.player.name : shortName));
        if (this.otherTimeId != null) {
            ((TextView) view.findViewById(R.id.subtitle)).setText("Его вызов закроется, а ваш с новым временем уйдёт ему. Примет — контакты откроются обоим.");
        }
        ChipGroup chipGroup = (ChipGroup) view.findViewById(R.id.day_chips);
        ChipGroup chipGroup2 = (ChipGroup) view.findViewById(R.id.time_chips);
        Chip chip = (Chip) view.findViewById(R.id.day_custom);
        Chip chip2 = (Chip) view.findViewById(R.id.time_custom);
        String timezone = this.player.timezone;
        // Today is taken in the player's timezone, or in the repository's timezone when the player
        // has none; it anchors the today and tomorrow chips.
        LocalDate now = LocalDate.now(ZoneId.of(timezone != null ? timezone : DataRepository.instance.getTimezone()));
        chipGroup.setOnCheckedStateChangeListener(new DateSelectListener(this, 10, now));
        chip.setOnClickListener(new PickerClickListener(this, chip, chipGroup, 0));
        chipGroup2.setOnCheckedStateChangeListener(new DispatchAdapter(this, 20));
        chip2.setOnClickListener(new PickerClickListener(this, chip2, chipGroup2, 1));
        // A date equal to today checks the today chip and the next day checks the tomorrow chip;
        // any other date is written on the custom chip as its day number and month name.
        if (this.initialDate != null) {
            this.selectedDate = this.initialDate;
            LocalDate parse = LocalDate.parse(this.initialDate);
            if (parse.equals(now)) {
                i = R.id.chip_today;
            } else if (parse.equals(now.plusDays(1L))) {
                i = R.id.chip_tomorrow;
            } else {
                chip.setText(parse.getDayOfMonth() + " " + PluralUtils.monthName(parse.getMonthValue()));
                i = R.id.day_custom;
            }
            chipGroup.check(i);
        }
        // A preset time is always shown on the custom time chip, with the tag itself as the label.
        if (this.initialTag != null) {
            this.selectedTag = this.initialTag;
            chip2.setText(this.initialTag);
            chipGroup2.check(R.id.time_custom);
        }
        // The selection is seeded before the catalog load so DistrictCatalogCallback and bindClubs
        // can preselect the matching entries.
        this.districtId = this.initialDistrictId;
        this.clubId = this.initialClubId;
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.district);
        AutoCompleteTextView autoCompleteTextView2 = (AutoCompleteTextView) view.findViewById(R.id.club);
        DataRepository.instance.loadCatalog(new DistrictCatalogCallback(this, this, autoCompleteTextView, autoCompleteTextView2, view));
        EditText editText = (EditText) view.findViewById(R.id.message);
        TextView textView = (TextView) view.findViewById(R.id.error);
        View viewFindViewById = view.findViewById(R.id.submit);
        viewFindViewById.setOnClickListener(new ChallengeSubmitListener(this, viewFindViewById, textView, editText));
    }
}
