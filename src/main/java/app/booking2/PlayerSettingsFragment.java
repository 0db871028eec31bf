/*
 * Screen for editing the players-list filter held in profile, which the caller must set; the
 * screen closes when profile is null. onViewCreated fills the fields from profile and adds level
 * chips based on the user's own rating and on the bootstrap levels. It also builds an editable
 * week grid from profile.slots, wires the picker, reset and save listeners, and starts a catalog
 * load. That load's callback fills districts and clubs and then calls updateLabels.
 * SaveSlotsClickListener writes the edited values back into profile.
 */
package app.booking2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

import app.network.PlayerFilter;
import app.network2.DataRepository;
import session.Session;
import app.ui.base.FormTarget;
import app.ui.components.ScheduleView;
import app.util.ViewUtils;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Bootstrap;
import ru.brarodex.app.data.model.Catalog;
import ru.brarodex.app.data.model.Me;
import ru.brarodex.app.data.model.Player;

/**
 * Фильтр поиска партнёров.
 */
public class PlayerSettingsFragment extends FormTarget {
    /**
     * Filter being edited; its fields are cast to Integer, String or ArrayList on read.
     */
    public PlayerFilter profile;
    /**
     * Its playersFragment receives the filter on save or reset.
     */
    public PlayersFragmentRenderer playersHost;
    public final ArrayList districts = new ArrayList<>();
    public final ArrayList clubs = new ArrayList<>();
    /**
     * Created in onViewCreated; SaveSlotsClickListener reads its selectedSlots.
     */
    public ScheduleView weekGrid;
    /**
     * Both labels are assigned in onViewCreated, so updateLabels must not run before it.
     */
    public TextView districtLabel;
    public TextView clubLabel;

    /**
     * Число из поля.
     * @param value Строка.
     * @return Число или null для пустой строки и при NumberFormatException.
     */
    public static Integer parseIntOrNull(String value) {
        // Surrounding spaces are trimmed first, so " 1500 " gives 1500.
        try {
            if (!value.trim().isEmpty()) {
                return Integer.parseInt(value.trim());
            }
            return null;
        } catch (NumberFormatException unused) {
            return null;
        }
    }

    /**
     * Each chip is checkable, but only its click listener acts: it writes the bounds into the
     * rating fields.
     */
    public final void addLevelChip(ChipGroup chipGroup, String label, int min, int max, EditText minField,
                              EditText maxField) {
        Chip chip = new Chip(requireContext(), null, 0);
        chip.setChipBackgroundColorResource(R.color.input_bg);
        chip.setTextColor(requireContext().getColorStateList(R.color.sheen));
        chip.setChipStrokeColorResource(R.color.hairline);
        chip.setText(label);
        chip.setCheckable(true);
        chip.setOnClickListener(new ChipClickListener(minField, min, maxField, max));
        chipGroup.addView(chip);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_player_filter, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        if (this.profile == null) {
            close();
            return;
        }
        EditText editText = (EditText) view.findViewById(R.id.name);
        EditText editText2 = (EditText) view.findViewById(R.id.rating_min);
        EditText editText3 = (EditText) view.findViewById(R.id.rating_max);
        this.districtLabel = (TextView) view.findViewById(R.id.district);
        this.clubLabel = (TextView) view.findViewById(R.id.club);
        ChipGroup chipGroup = (ChipGroup) view.findViewById(R.id.level_chips);
        editText.setText((String) this.profile.name);
        Integer num = (Integer) this.profile.ratingFrom;
        if (num != null) {
            editText2.setText(String.valueOf(num));
        }
        Integer num2 = (Integer) this.profile.ratingTo;
        if (num2 != null) {
            editText3.setText(String.valueOf(num2));
        }
        // No ± chips are added when getMe returns null or has no profile for the session's user
        // and city.
        Player playerProfileFor = null;
        Me me = DataRepository.instance.getMe();
        if (!(me == null)) {
            playerProfileFor = me.profileFor(Session.getCitySlug(), Session.getSport());
        }
        if (playerProfileFor != null) {
            int i = playerProfileFor.rating;
            // Trace: rating 1450 gives chips of 1350–1550 and 1250–1650; a rating of 60 clamps the
            // lower bound to 0.
            addLevelChip(chipGroup, "Мой уровень ±100", Math.max(0, i - 100), i + 100, editText2, editText3);
            addLevelChip(chipGroup, "±200", Math.max(0, i - 200), i + 200, editText2, editText3);
        }
        Bootstrap bootstrap = DataRepository.instance.getBootstrap();
        // Each level spans from its own rating to one below the next level's rating, and the last
        // level gets 2500 so its max shows empty. Trace: levels at 1000 and 1400 give chips of
        // 1000–1399 and 1400–open.
        if (!(bootstrap == null) && bootstrap.levels != null) {
            for (int i2 = 0; i2 < bootstrap.levels.size(); i2++) {
                Bootstrap.Level level = bootstrap.levels.get(i2);
                int i3 = i2 + 1;
                addLevelChip(chipGroup, level.label, level.rating, i3 < bootstrap.levels.size() ? bootstrap.levels.get(i3).rating - 1 : 2500, editText2, editText3);
            }
        }
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.root);
        TextView textView = new TextView(requireContext());
        textView.setText("Когда играть");
        textView.setTextAppearance(R.style.TextAppearance_App_Caption);
        linearLayout.addView(textView);
        this.weekGrid = new ScheduleView(requireContext());
        this.weekGrid.setEditable(true);
        this.weekGrid.set((ArrayList) this.profile.slots);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = ViewUtils.dp(requireContext(), 4.0f);
        linearLayout.addView(this.weekGrid, layoutParams);
        TextView textView2 = new TextView(requireContext());
        textView2.setText("Нажмите на день или на «Вечер» — отметится весь столбец или строка.");
        textView2.setTextAppearance(R.style.TextAppearance_App_Hint);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.topMargin = ViewUtils.dp(requireContext(), 8.0f);
        linearLayout.addView(textView2, layoutParams2);
        view.findViewById(R.id.district_picker).setOnClickListener(new PickerClickListener2(this, 0)); // District
        view.findViewById(R.id.club_picker).setOnClickListener(new PickerClickListener2(this, 1)); // Club
        DataRepository.instance.loadCatalog(new CatalogLoadCallback(this, this, view));
        // Type 2 takes the listener's reset branch.
        view.findViewById(R.id.reset).setOnClickListener(new PickerClickListener2(this, 2));
        view.findViewById(R.id.save).setOnClickListener(new SaveSlotsClickListener(this, editText, editText2, editText3, view));
    }

    /**
     * Resolves the profile's district and club ids against the loaded lists. A null or unmatched
     * id shows the "any" text, and with duplicate ids the last match wins. Clubs are not filtered
     * by district here.
     */
    public final void updateLabels() {
        Catalog.District district = null;
        for (Catalog.District next : (ArrayList<Catalog.District>) this.districts) {
            Integer num = (Integer) this.profile.districtId;
            if (num != null && next.id == num) {
                district = next;
            }
        }
        this.districtLabel.setText(district != null ? district.name : "Любой район");
        Catalog.ClubBrief clubBrief = null;
        for (Catalog.ClubBrief next2 : (ArrayList<Catalog.ClubBrief>) this.clubs) {
            Integer num2 = (Integer) this.profile.clubId;
            if (num2 != null && next2.id == num2) {
                clubBrief = next2;
            }
        }
        this.clubLabel.setText(clubBrief != null ? clubBrief.name : "Любой клуб");
    }
}
