/*
 * The offer sheet («Позовите сами»; callers also know it as OfferDialogFragment): the user names a
 * day (date picker, ValueClickListener 18 → DatePickedListener 0, stored in selectedDate as an ISO
 * date), a start time (ItemSelectListener 0), a duration (chips, OptionClickListener 3), a district
 * or a club (OfferCatalogCallback fills both from the city's catalog; a club wins over a district),
 * whom they want (level chips, ChoiceClickListener 4; "custom" opens a rating range), a note with
 * quick phrases (ValueClickListener 19) and weekly repetition. GameSubmitListener posts it to
 * /games; OkCallback then hands the answer to listener and closes the sheet. The times, durations,
 * levels and phrases come from the bootstrap's offer dictionary. A caller may preset the club and
 * district (savedClubId, savedDistrictId), as a club page does.
 */
package app.booking;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.booking2.OkListener;
import app.network2.DataRepository;
import app.ui.base.FormTarget;
import app.ui.listeners.ValueClickListener;
import app.ui.listeners.ChoiceClickListener;
import app.ui.listeners.OptionClickListener;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Bootstrap;
import ru.brarodex.app.data.model.Catalog;

public class BookingFragment extends FormTarget {
    /** Club and district the sheet opens with (a club page passes its own), or null. */
    public Integer savedClubId;
    public Integer savedDistrictId;
    /** Told about the published offer (the games list or the club page reloads). */
    public OkListener listener;
    /** The chosen day as an ISO date; null until a day is picked. */
    public String selectedDate;
    public String time;
    public int durationMinutes;
    /** The current choice of club and district; a club is sent instead of a district. */
    public Integer selectedClubId;
    public Integer selectedDistrictId;
    /** Key of the chosen level chip; "custom" sends the rating range typed in. */
    public String levelKey;
    /** Catalog.District and Catalog.ClubBrief of the city, filled by OfferCatalogCallback. */
    public final ArrayList districts = new ArrayList<>();
    public final ArrayList clubs = new ArrayList<>();

    /**
     * Fills the club dropdown: "Клуб не важен" first, then the clubs of the chosen district (every
     * club when none is chosen). The current club stays selected when it is still listed, else it
     * is cleared. Picking a row goes to ItemSelectListener 1 with the listed clubs.
     */
    public static void populateClubs(BookingFragment fragment, AutoCompleteTextView dropdown) {
        ArrayList<Catalog.ClubBrief> listed = new ArrayList<>();
        for (Catalog.ClubBrief club : (ArrayList<Catalog.ClubBrief>) fragment.clubs) {
            if (fragment.selectedDistrictId == null || fragment.selectedDistrictId.equals(club.districtId)) {
                listed.add(club);
            }
        }
        ArrayList<String> labels = new ArrayList<>();
        labels.add("Клуб не важен");
        int selected = 0;
        for (int i = 0; i < listed.size(); i++) {
            Catalog.ClubBrief club = listed.get(i);
            labels.add(club.metro != null ? club.name + " · м. " + club.metro : club.name);
            if (fragment.selectedClubId != null && fragment.selectedClubId == club.id) selected = i + 1;
        }
        if (selected == 0) fragment.selectedClubId = null;
        dropdown.setAdapter(new ArrayAdapter<>(fragment.requireContext(), R.layout.item_dropdown, labels));
        dropdown.setText(labels.get(selected), false);
        dropdown.setOnItemClickListener(new ItemSelectListener(fragment, 1, listed));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bootstrap bootstrap = DataRepository.instance.getBootstrap();
        Bootstrap.OfferDict dict = bootstrap != null ? bootstrap.offer : null;

        MaterialButton dayButton = view.findViewById(R.id.offer_date);
        dayButton.setOnClickListener(new ValueClickListener(this, 18, dayButton));

        List<String> times = dict != null && dict.times != null && !dict.times.isEmpty() ? dict.times
                : Arrays.asList("10:00", "12:00", "14:00", "16:00", "18:00", "19:00", "20:00", "21:00");
        if (time == null) time = times.contains("19:00") ? "19:00" : times.get(0);
        AutoCompleteTextView timeField = view.findViewById(R.id.offer_time);
        timeField.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.item_dropdown, times));
        timeField.setText(time, false);
        timeField.setOnItemClickListener(new ItemSelectListener(this, 0, times));

        // Durations: the chip's value in minutes is the position handed to OptionClickListener 3.
        ChipGroup durationChips = view.findViewById(R.id.offer_durations);
        List<Bootstrap.ValueLabel> durations = dict != null && dict.durations != null ? dict.durations : new ArrayList<>();
        if (durations.isEmpty()) {
            durations = new ArrayList<>();
            for (int minutes : new int[]{60, 90, 120}) {
                Bootstrap.ValueLabel option = new Bootstrap.ValueLabel();
                option.value = minutes;
                option.label = minutes == 60 ? "1 час" : minutes == 90 ? "1,5 часа" : "2 часа";
                durations.add(option);
            }
        }
        if (durationMinutes <= 0) durationMinutes = durations.size() > 1 ? durations.get(1).value : durations.get(0).value;
        for (Bootstrap.ValueLabel option : durations) {
            Chip chip = addChoiceChip(durationChips, option.label);
            chip.setChecked(option.value == durationMinutes);
            chip.setOnClickListener(new OptionClickListener(this, option.value, 3));
        }

        // Levels: ChoiceClickListener 4 stores the key and shows the range row only for "custom".
        View customRow = view.findViewById(R.id.custom_level_row);
        ChipGroup levelChips = view.findViewById(R.id.offer_levels);
        ArrayList<Bootstrap.StrValueLabel> levels = new ArrayList<>();
        if (dict != null && dict.levels != null) levels.addAll(dict.levels);
        boolean hasCustom = false;
        for (Bootstrap.StrValueLabel level : levels) hasCustom |= "custom".equals(level.value);
        if (!hasCustom) {
            Bootstrap.StrValueLabel custom = new Bootstrap.StrValueLabel();
            custom.value = "custom";
            custom.label = "Свой диапазон";
            levels.add(custom);
        }
        if (levelKey == null) levelKey = levels.get(0).value;
        for (Bootstrap.StrValueLabel level : levels) {
            Chip chip = addChoiceChip(levelChips, level.label);
            chip.setChecked(level.value.equals(levelKey));
            chip.setOnClickListener(new ChoiceClickListener(this, new String[]{level.value}, customRow, 4));
        }
        customRow.setVisibility("custom".equals(levelKey) ? View.VISIBLE : View.GONE);

        EditText note = view.findViewById(R.id.message);
        if (dict != null && dict.noteMax > 0) note.setFilters(new InputFilter[]{new InputFilter.LengthFilter(dict.noteMax)});
        ChipGroup noteChips = view.findViewById(R.id.offer_note_chips);
        if (dict != null && dict.chips != null) {
            for (String phrase : dict.chips) {
                Chip chip = new Chip(requireContext());
                chip.setText(phrase);
                chip.setOnClickListener(new ValueClickListener(note, 19, phrase));
                noteChips.addView(chip);
            }
        }

        // The preset club and district are the starting choice; the catalog then fills the lists.
        selectedClubId = savedClubId;
        selectedDistrictId = savedDistrictId;
        AutoCompleteTextView districtField = view.findViewById(R.id.district);
        AutoCompleteTextView clubField = view.findViewById(R.id.club);
        DataRepository.instance.loadCatalog(new OfferCatalogCallback(this, this, districtField, clubField, view));

        TextView error = view.findViewById(R.id.error);
        View submit = view.findViewById(R.id.submit);
        submit.setOnClickListener(new GameSubmitListener(this, error, submit, view.findViewById(R.id.rating_min),
                view.findViewById(R.id.rating_max), note, (MaterialSwitch) view.findViewById(R.id.weekly_switch)));
    }

    /** A checkable chip of a single-choice group. */
    public final Chip addChoiceChip(ChipGroup group, String label) {
        Chip chip = new Chip(requireContext());
        chip.setText(label);
        chip.setCheckable(true);
        chip.setCheckedIconVisible(false);
        group.addView(chip);
        return chip;
    }
}
