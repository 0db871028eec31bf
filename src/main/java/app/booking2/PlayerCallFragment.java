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
    public String initialTime;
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
    public Integer offerId;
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
    public String selectedTime = null;

    // Текущий выбор района и клуба
    public Integer districtId;
    public Integer clubId;

    /** Клубы игрока идут первыми, затем остальные клубы выбранного района. */
    public static void bindClubs(PlayerCallFragment fragment, AutoCompleteTextView dropdown) {
        // The first pass keeps the player's own clubs in the player's order, restricted to the
        // selected district. Player club refs that are not in the catalog are dropped. A null
        // districtId applies no district filter.
        ArrayList listed = new ArrayList();
        Player player = fragment.player;
        if (player.clubs != null) {
            for (Player.ClubRef clubRef : player.clubs) {
                int refId = clubRef.id;
                Catalog.ClubBrief club = null;
                for (Catalog.ClubBrief candidate : (ArrayList<Catalog.ClubBrief>) fragment.clubs) {
                    if (candidate.id == refId) {
                        club = candidate;
                        break;
                    }
                }
                if (club != null) {
                    // When a district is selected, a player club whose districtId differs from it,
                    // or is null, is skipped.
                    if (fragment.districtId != null && !fragment.districtId.equals(club.districtId)) {
                        continue;
                    }
                    listed.add(club);
                }
            }
        }

        for (Catalog.ClubBrief club : (ArrayList<Catalog.ClubBrief>) fragment.clubs) {
            // Clubs already added in the first pass are the same objects, so each club appears
            // only once.
            if (!listed.contains(club)) {
                Integer districtId = fragment.districtId;
                if (districtId != null) {
                    Integer clubDistrictId = club.districtId;
                    if (clubDistrictId == null || !clubDistrictId.equals(districtId)) {
                        continue;
                    }
                }
                listed.add(club);
            }
        }
        // Display list: index 0 is the placeholder, then each club as its name plus a metro suffix
        // when metro is set, so the club at position k of listed is shown at k+1.
        ArrayList labels = new ArrayList();
        labels.add("Клуб по договорённости");
        Iterator it = listed.iterator();
        while (it.hasNext()) {
            Catalog.ClubBrief club = (Catalog.ClubBrief) it.next();
            Object[] parts = new Object[]{club.name, club.metro != null ? " · м. " + club.metro : ""};
            labels.add(String.format("%s%s", parts));
        }
        dropdown.setAdapter(new ArrayAdapter(fragment.requireContext(), R.layout.item_dropdown, labels));
        // If clubId matches listed index 0, selected becomes 1. If the stored club was
        // filtered out, for example after a district change, selected stays 0 and clubId is cleared so
        // the stored choice matches the placeholder shown.
        int selected = 0;
        for (int i = 0; i < listed.size(); i++) {
            Catalog.ClubBrief club = (Catalog.ClubBrief) listed.get(i);
            Integer clubId = fragment.clubId;
            if (clubId != null && club.id == clubId.intValue()) {
                selected = i + 1;
            }
        }
        if (selected == 0) {
            fragment.clubId = null;
        }
        dropdown.setText((CharSequence) labels.get(selected), false);
        // The listener gets the filtered club list rather than the display strings.
        dropdown.setOnItemClickListener(new ItemSelectListener(fragment, 4, listed));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_call, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        int dayChipId;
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
        ChipGroup dayChips = view.findViewById(R.id.day_chips);
        ChipGroup timeChips = view.findViewById(R.id.time_chips);
        Chip dayCustom = view.findViewById(R.id.day_custom);
        Chip timeCustom = view.findViewById(R.id.time_custom);
        String timezone = this.player.timezone;
        // Today is taken in the player's timezone, or in the repository's timezone when the player
        // has none; it anchors the today and tomorrow chips.
        LocalDate now = LocalDate.now(ZoneId.of(timezone != null ? timezone : DataRepository.instance.getTimezone()));
        dayChips.setOnCheckedStateChangeListener(new DateSelectListener(this, 10, now));
        dayCustom.setOnClickListener(new PickerClickListener(this, dayCustom, dayChips, 0));
        timeChips.setOnCheckedStateChangeListener(new DispatchAdapter(this, 20));
        timeCustom.setOnClickListener(new PickerClickListener(this, timeCustom, timeChips, 1));
        // A date equal to today checks the today chip and the next day checks the tomorrow chip;
        // any other date is written on the custom chip as its day number and month name.
        if (this.initialDate != null) {
            this.selectedDate = this.initialDate;
            LocalDate initial = LocalDate.parse(this.initialDate);
            if (initial.equals(now)) {
                dayChipId = R.id.chip_today;
            } else if (initial.equals(now.plusDays(1L))) {
                dayChipId = R.id.chip_tomorrow;
            } else {
                dayCustom.setText(initial.getDayOfMonth() + " " + PluralUtils.monthName(initial.getMonthValue()));
                dayChipId = R.id.day_custom;
            }
            dayChips.check(dayChipId);
        }
        // A preset time is always shown on the custom time chip, with the tag itself as the label.
        if (this.initialTime != null) {
            this.selectedTime = this.initialTime;
            timeCustom.setText(this.initialTime);
            timeChips.check(R.id.time_custom);
        }
        // The selection is seeded before the catalog load so DistrictCatalogCallback and bindClubs
        // can preselect the matching entries.
        this.districtId = this.initialDistrictId;
        this.clubId = this.initialClubId;
        AutoCompleteTextView districtField = view.findViewById(R.id.district);
        AutoCompleteTextView clubField = view.findViewById(R.id.club);
        DataRepository.instance.loadCatalog(new DistrictCatalogCallback(this, this, districtField, clubField, view));
        EditText message = view.findViewById(R.id.message);
        TextView error = view.findViewById(R.id.error);
        View submit = view.findViewById(R.id.submit);
        submit.setOnClickListener(new ChallengeSubmitListener(this, submit, error, message));
    }
}
