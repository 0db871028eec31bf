/*
 * Screen for editing the players-list filter held in the filter field, which the caller must set;
 * the screen closes when filter is null. onViewCreated fills the fields from filter and adds level
 * chips based on the user's own rating and on the bootstrap levels. It also builds an editable
 * week grid from filter.slots, wires the picker, reset and save listeners, and starts a catalog
 * load. That load's callback fills districts and clubs and then calls updateLabels.
 * SaveSlotsClickListener writes the edited values back into filter.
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
     * Filter being edited; its fields are typed as Integer, String or ArrayList.
     */
    public PlayerFilter filter;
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
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_filter, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (this.filter == null) {
            close();
            return;
        }
        EditText nameField = view.findViewById(R.id.name);
        EditText minField = view.findViewById(R.id.rating_min);
        EditText maxField = view.findViewById(R.id.rating_max);
        this.districtLabel = view.findViewById(R.id.district);
        this.clubLabel = view.findViewById(R.id.club);
        ChipGroup levelChips = view.findViewById(R.id.level_chips);
        nameField.setText(this.filter.name);
        Integer ratingFrom = this.filter.ratingFrom;
        if (ratingFrom != null) {
            minField.setText(String.valueOf(ratingFrom));
        }
        Integer ratingTo = this.filter.ratingTo;
        if (ratingTo != null) {
            maxField.setText(String.valueOf(ratingTo));
        }
        // No ± chips are added when getMe returns null or has no profile for the session's user
        // and city.
        Player ownProfile = null;
        Me me = DataRepository.instance.getMe();
        if (me != null) {
            ownProfile = me.profileFor(Session.getCitySlug(), Session.getSport());
        }
        if (ownProfile != null) {
            int rating = ownProfile.rating;
            // A rating of 1450 gives chips of 1350–1550 and 1250–1650; a rating of 60 clamps the
            // lower bound to 0.
            addLevelChip(levelChips, "Мой уровень ±100", Math.max(0, rating - 100), rating + 100, minField, maxField);
            addLevelChip(levelChips, "±200", Math.max(0, rating - 200), rating + 200, minField, maxField);
        }
        Bootstrap bootstrap = DataRepository.instance.getBootstrap();
        // Each level spans from its own rating to one below the next level's rating, and the last
        // level gets 2500 so its max shows empty. For example, levels at 1000 and 1400 give chips of
        // 1000–1399 and 1400–open.
        if (bootstrap != null && bootstrap.levels != null) {
            for (int i = 0; i < bootstrap.levels.size(); i++) {
                Bootstrap.Level level = bootstrap.levels.get(i);
                int next = i + 1;
                addLevelChip(levelChips, level.label, level.rating, next < bootstrap.levels.size() ? bootstrap.levels.get(next).rating - 1 : 2500, minField, maxField);
            }
        }
        LinearLayout root = view.findViewById(R.id.root);
        TextView caption = new TextView(requireContext());
        caption.setText("Когда играть");
        caption.setTextAppearance(R.style.TextAppearance_App_Caption);
        root.addView(caption);
        this.weekGrid = new ScheduleView(requireContext());
        this.weekGrid.setEditable(true);
        this.weekGrid.set(this.filter.slots);
        // Full width, natural height.
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridParams.topMargin = ViewUtils.dp(requireContext(), 4.0f);
        root.addView(this.weekGrid, gridParams);
        TextView hint = new TextView(requireContext());
        hint.setText("Нажмите на день или на «Вечер» — отметится весь столбец или строка.");
        hint.setTextAppearance(R.style.TextAppearance_App_Hint);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hintParams.topMargin = ViewUtils.dp(requireContext(), 8.0f);
        root.addView(hint, hintParams);
        view.findViewById(R.id.district_picker).setOnClickListener(new PlayerFilterClickListener(this, 0)); // District
        view.findViewById(R.id.club_picker).setOnClickListener(new PlayerFilterClickListener(this, 1)); // Club
        DataRepository.instance.loadCatalog(new CatalogLoadCallback(this, this, view));
        // Type 2 takes the listener's reset branch.
        view.findViewById(R.id.reset).setOnClickListener(new PlayerFilterClickListener(this, 2));
        view.findViewById(R.id.save).setOnClickListener(new SaveSlotsClickListener(this, nameField, minField, maxField, view));
    }

    /**
     * Resolves the filter's district and club ids against the loaded lists. A null or unmatched
     * id shows the "any" text, and with duplicate ids the last match wins. Clubs are not filtered
     * by district here.
     */
    public final void updateLabels() {
        Catalog.District district = null;
        for (Catalog.District candidate : (ArrayList<Catalog.District>) this.districts) {
            Integer districtId = this.filter.districtId;
            if (districtId != null && candidate.id == districtId) {
                district = candidate;
            }
        }
        this.districtLabel.setText(district != null ? district.name : "Любой район");
        Catalog.ClubBrief club = null;
        for (Catalog.ClubBrief candidate : (ArrayList<Catalog.ClubBrief>) this.clubs) {
            Integer clubId = this.filter.clubId;
            if (clubId != null && candidate.id == clubId) {
                club = candidate;
            }
        }
        this.clubLabel.setText(club != null ? club.name : "Любой клуб");
    }
}
