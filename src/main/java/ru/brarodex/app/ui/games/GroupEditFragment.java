/*
 * Runs a form for arranging a group game: a club, a day from a two-week strip, start time,
 * duration, rating level, tables and seats, rules and two switches. All form state is held in
 * public fields, and listener objects are built with this fragment so they can reach it.
 * onViewCreated restores saved values, builds the level list, wires the views and then renders
 * every section once. Each update method redraws one section from the fields, and updateSummary
 * recomputes the summary line, the validation error and the submit button. validationMessage,
 * minRating and maxRating read the current fields, so they reflect whatever level and text are set
 * at the moment of the call.
 */
package ru.brarodex.app.ui.games;

import app.booking.CatalogCallback;
import app.booking.ClubPickerFragment;
import app.booking.CountStepper;
import app.booking.GroupEditTarget;
import app.booking.GroupEditClickListener;
import app.booking.MeStateObserver;

import app.network.CallbackRunnable;

import chips.ChipBinder;

import app.ui.listeners.ValueClickListener;

import app.util.PluralUtils;
import app.util.ViewUtils;

import app.clubs.ClubSearchWatcher;
import app.clubs.RunnableClickListener;

import listeners.CheckedChangeListener;

import app.network2.DataRepository;

import chips.ChoiceRowBuilder;

import session.Session;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Catalog;
import ru.brarodex.app.data.model.Me;
import ru.brarodex.app.data.model.Player;

public class GroupEditFragment extends Fragment {

    /**
     * View references are assigned only in onViewCreated, so the update methods must not run
     * before the view exists.
     */
    public LinearLayout dayStrip;
    public ChipGroup timeChips, durationChips, levelChips;
    public android.view.View customLevelRow, submitButton;
    public TextView clubName, clubDetails, dateLabel, summaryLabel, errorLabel;
    public TextView tablesLabel, seatsLabel, queueLabel, hintLabel;
    public EditText minRatingField, maxRatingField, commentField, titleField, limitField;
    public MaterialSwitch openSwitch, weeklySwitch;

    /**
     * Stays empty until something outside this class fills it; openClubPicker refuses to open
     * while it is empty.
     */
    public final ArrayList<Catalog.ClubBrief> clubs = new ArrayList<>();
    /**
     * Null means no club is chosen yet. After a state restore it holds only the saved id and an
     * empty name.
     */
    public Catalog.ClubBrief club;
    /**
     * Null until onViewCreated runs; onSaveInstanceState treats null as nothing to save.
     */
    public LocalDate date;
    /**
     * Kept as an "HH:mm" string and parsed with LocalTime.parse wherever it is used; a parse
     * failure is swallowed, which skips the time check and leaves the end time blank.
     */
    public String time = "19:00";
    /**
     * Minutes; updateDurationChips matches this value against DURATIONS to pick the selected chip.
     */
    public int duration = 120;
    /**
     * setTables clamps tables to 1..20. The stepper buttons are enabled only while seats stay
     * within 2..40.
     */
    public int tables = 3, seats = 6;
    /** Пользователь сам трогал число мест — тогда пары не пересчитываем. */
    public boolean seatsTouched;
    /**
     * Index into levels. The last index always means the custom range taken from the two rating
     * fields.
     */
    public int levelIndex = 0;
    /**
     * While true, the submit button is disabled and shows the in-progress label.
     */
    public boolean creating;

    /**
     * Preset start times; a time outside this list gets an extra final chip from updateTimeChips.
     */
    public static final List<String> TIMES = Arrays.asList("10:00", "12:00", "17:00", "18:00", "19:00", "20:00");

    /**
     * Parallel to DURATION_LABELS by index, e.g. 90 pairs with "1,5 часа" at index 1.
     */
    public static final int[] DURATIONS = {60, 90, 120, 150, 180, 240};
    public static final java.util.List<String> DURATION_LABELS =
            java.util.Arrays.asList("1 час", "1,5 часа", "2 часа", "2,5 часа", "3 часа", "4 часа");

    /**
     * Each rule becomes one row in the rules box, and its text is passed to that row's callback.
     */
    public static final String[] RULES = {"Свободная игра", "Новый соперник после каждой игры",
            "Играем на счёт до 11", "Тренировка элементов", "Новичкам рады", "Мячи свои", "Мячи дадим",
            "Ракетку можно взять в клубе", "Оплата на месте", "Делим стол поровну"};

    // каждый уровень — {подпись, рейтинг «от», рейтинг «до»}; null — без границы
    public final ArrayList<Object[]> levels = new ArrayList<>();

    /**
     * Uppercases only the first character using PluralUtils.LOCALE, e.g. "пятница, 5 …" becomes
     * "Пятница, 5 …"; an empty string is returned unchanged.
     */
    public static String capitalize(String value) {
        return value.isEmpty() ? value : value.substring(0, 1).toUpperCase(PluralUtils.LOCALE) + value.substring(1);
    }

    /**
     * Returns null for blank or non-integer text such as "abc" or "12.5"; "  300 " gives 300
     * because the text is trimmed first.
     */
    public static Integer parseNumber(EditText field) {
        try {
            String value = field.getText().toString().trim();
            return value.isEmpty() ? null : Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Joins the full weekday name, the day of month and the month name in genitive form from
     * PluralUtils.
     */
    public static String formatDate(LocalDate value) {
        return value.getDayOfWeek().getDisplayName(TextStyle.FULL, PluralUtils.LOCALE) + ", " + value.getDayOfMonth()
                + " " + PluralUtils.monthName(value.getMonthValue());
    }

    /** Сегодняшняя дата в часовом поясе приложения, при ошибке — в системном. */
    public static LocalDate today() {
        try {
            // ZoneId.of throws a DateTimeException, which is a RuntimeException, for a malformed
            // or unknown zone id, so the system default zone is used instead.
            return LocalDate.now(ZoneId.of(DataRepository.instance.getTimezone()));
        } catch (RuntimeException e) {
            return LocalDate.now();
        }
    }

    /**
     * The custom entry is always added last, so its index shifts by one depending on whether the
     * member's own level entry exists.
     */
    public final boolean isCustomLevel() {
        return levelIndex == levels.size() - 1;
    }

    public final void openClubPicker() {
        if (clubs.isEmpty()) {
            ViewUtils.showMessage(getView(), "Список клубов ещё загружается. Попробуйте через пару секунд.");
            return;
        }
        // The current club id is passed so the picker can mark it; it is null when no club is
        // chosen.
        Integer selectedId = club != null ? Integer.valueOf(club.id) : null;
        GroupEditTarget onPicked = new GroupEditTarget(this, 0);
        ClubPickerFragment picker = new ClubPickerFragment();
        picker.clubs = clubs;
        picker.selectedId = selectedId;
        picker.target = onPicked;
        picker.show(getChildFragmentManager(), "club");
    }

    /** Текст ошибки формы или null, если всё заполнено верно. */
    public final String validationMessage() {
        if (club == null) {
            return "Выберите клуб";
        }
        Integer min = minRating();
        Integer max = maxRating();
        // Both bounds must be present to compare; if either is missing the range check passes.
        if (min != null && max != null && min.intValue() > max.intValue()) {
            return "Рейтинг «от» больше, чем «до»";
        }
        try {
            // начало игры должно быть не раньше чем через полчаса
            if (date.atTime(LocalTime.parse(time)).atZone(ZoneId.of(DataRepository.instance.getTimezone())).toInstant()
                    .isBefore(Instant.now().plusSeconds(1800L))) {
                return "Это время уже прошло или слишком близко";
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    @Override
    public final android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.fragment_group_edit, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        DataRepository.instance.loadMe(true, null);
    }

    @Override
    public final void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // форма собралась до первого onViewCreated — сохранять пока нечего
        if (date == null) return;
        out.putString("date", date.toString());
        out.putString("time", time);
        out.putInt("duration", duration);
        out.putInt("tables", tables);
        out.putInt("seats", seats);
        out.putInt("level", levelIndex);
        out.putBoolean("seatsTouched", seatsTouched);
        // Only the club id is saved; onViewCreated rebuilds a placeholder club from it.
        if (club != null) out.putInt("clubId", club.id);
    }

    @Override
    public final void onViewCreated(android.view.View view, Bundle state) {
        view.findViewById(R.id.back).setOnClickListener(new GroupEditClickListener(this, 0));
        ((TextView) view.findViewById(R.id.toolbar_title)).setText("");

        clubName = view.findViewById(R.id.club_name);
        clubDetails = view.findViewById(R.id.club_details);
        dateLabel = view.findViewById(R.id.date_label);
        summaryLabel = view.findViewById(R.id.summary_text);
        errorLabel = view.findViewById(R.id.metro_label);
        submitButton = view.findViewById(R.id.action_menu);

        dayStrip = view.findViewById(R.id.day_strip);
        timeChips = view.findViewById(R.id.time_chips);
        durationChips = view.findViewById(R.id.duration_chips);
        levelChips = view.findViewById(R.id.level_chips);
        customLevelRow = view.findViewById(R.id.custom_level_row);
        minRatingField = view.findViewById(R.id.min_rating);
        maxRatingField = view.findViewById(R.id.max_rating);
        commentField = view.findViewById(R.id.comment_text);
        titleField = view.findViewById(R.id.title_text);
        limitField = view.findViewById(R.id.seat_limit);
        openSwitch = view.findViewById(R.id.open_switch);
        weeklySwitch = view.findViewById(R.id.weekly_switch);
        tablesLabel = view.findViewById(R.id.tables_label);
        seatsLabel = view.findViewById(R.id.seats_label);
        queueLabel = view.findViewById(R.id.queue_label);
        hintLabel = view.findViewById(R.id.hint);

        // The default is tomorrow in the app's zone. It is set only when date is null, so an
        // instance whose view is recreated keeps its chosen day.
        if (date == null) date = today().plusDays(1);
        if (state != null) {
            try {
                // An unparsable saved date keeps the tomorrow default.
                date = LocalDate.parse(state.getString("date", date.toString()));
            } catch (RuntimeException ignored) {
            }
            time = state.getString("time", time);
            duration = state.getInt("duration", duration);
            tables = state.getInt("tables", tables);
            seats = state.getInt("seats", seats);
            // The saved level index is checked against the rebuilt list at the end of level setup.
            levelIndex = state.getInt("level", 0);
            seatsTouched = state.getBoolean("seatsTouched");
            int clubId = state.getInt("clubId", 0);
            // Zero means no club was saved. The placeholder has an empty name, so the club view
            // shows a blank name until club is replaced.
            if (clubId > 0) {
                club = new Catalog.ClubBrief();
                club.id = clubId;
                club.name = "";
            }
        } else {
            // Only a fresh form sets the open switch on.
            openSwitch.setChecked(true);
        }

        Bundle args = getArguments();
        // A positive "rating" argument takes priority; otherwise the rating comes from the current
        // profile in the cached user data, if there is one.
        int memberRating = args != null ? args.getInt("rating", 0) : 0;
        if (memberRating <= 0) {
            Me me = DataRepository.instance.getMe();
            Player self = me != null ? me.profileFor(Session.getCitySlug(), Session.getSport()) : null;
            if (self != null) memberRating = self.rating;
        }

        // Cleared first because onViewCreated can run again on the same instance, and the entries
        // would otherwise repeat.
        levels.clear();
        levels.add(new Object[]{"Любой уровень", null, null});
        // Example: rating 150 gives "Мой уровень · 50–250" with bounds 50 and 250. Rating 60
        // clamps the lower bound to 0, giving 0–160.
        if (memberRating > 0) {
            levels.add(new Object[]{"Мой уровень · " + Math.max(0, memberRating - 100) + "–" + (memberRating + 100),
                    Math.max(0, memberRating - 100), memberRating + 100});
        }
        levels.add(new Object[]{"до 200", null, 200});
        levels.add(new Object[]{"200–400", 200, 400});
        levels.add(new Object[]{"400–600", 400, 600});
        levels.add(new Object[]{"от 600", 600, null});
        levels.add(new Object[]{"Свой диапазон", null, null});
        // A restored index can exceed the list when the member-level entry is absent this time, so
        // it falls back to any level.
        if (levelIndex >= levels.size()) levelIndex = 0;

        view.findViewById(R.id.club_row).setOnClickListener(new GroupEditClickListener(this, 4));
        view.findViewById(R.id.date_row).setOnClickListener(new GroupEditClickListener(this, 5));

        // The four steppers share one wrapper type and differ only in the CountStepper index.
        view.findViewById(R.id.tables_minus).setOnClickListener(new RunnableClickListener(new CountStepper(this, 0), 5));
        view.findViewById(R.id.tables_plus).setOnClickListener(new RunnableClickListener(new CountStepper(this, 1), 5));
        view.findViewById(R.id.seats_minus).setOnClickListener(new RunnableClickListener(new CountStepper(this, 2), 5));
        view.findViewById(R.id.seats_plus).setOnClickListener(new RunnableClickListener(new CountStepper(this, 3), 5));

        view.findViewById(R.id.open_row).setOnClickListener(new GroupEditClickListener(this, 1));
        view.findViewById(R.id.weekly_row).setOnClickListener(new GroupEditClickListener(this, 2));
        weeklySwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));

        LinearLayout box = view.findViewById(R.id.rules_box);
        box.setPadding(0, ViewUtils.dp(requireContext(), 2.0F), 0, 0);
        // Rows get a fixed 40dp height and no elevation so they sit flat inside the box.
        for (String rule : RULES) {
            android.view.View row = ChoiceRowBuilder.addRow(box, rule, null, false, false,
                    new CallbackRunnable(this, 23, rule));
            row.setBackgroundResource(R.drawable.photo_badge);
            row.setElevation(0.0F);
            ((LinearLayout.LayoutParams) row.getLayoutParams()).height = ViewUtils.dp(requireContext(), 40.0F);
        }

        // One watcher instance serves both rating fields.
        ClubSearchWatcher watcher = new ClubSearchWatcher(this, 1);
        minRatingField.addTextChangedListener(watcher);
        maxRatingField.addTextChangedListener(watcher);

        submitButton.setOnClickListener(new GroupEditClickListener(this, 3));

        // Tied to the view lifecycle owner, so the observer is dropped when the view is destroyed
        // even though the fragment may survive.
        DataRepository.instance.meData.observe(getViewLifecycleOwner(), new MeStateObserver(this, view, 0));

        DataRepository.instance.loadCatalog(new CatalogCallback(this, this, args));

        // Initial render of every section. updateTablesView already calls updateSummary, and the
        // final call repeats it after the club view is set.
        buildDayStrip();
        updateTimeChips();
        updateDurationChips();
        updateLevelChips();
        updateTablesView();
        updateClubView();
        updateSummary();
    }

    public final Integer minRating() {
        // Index 1 of a level entry is the lower bound; null means no lower bound.
        return isCustomLevel() ? parseNumber(minRatingField) : (Integer) levels.get(levelIndex)[1];
    }

    public final Integer maxRating() {
        return isCustomLevel() ? parseNumber(maxRatingField) : (Integer) levels.get(levelIndex)[2];
    }

    public final void updateClubView() {
        if (club == null) {
            clubName.setText("Выберите клуб");
            clubName.setTextColor(requireContext().getColor(R.color.text_mute));
            clubDetails.setText("Поиск по названию, метро и району");
            return;
        }
        clubName.setText(club.name);
        clubName.setTextColor(requireContext().getColor(R.color.text));
        // join skips null parts. Example: district "Центр", metro "Арбат" and 3 tables give
        // "Центр · м. Арбат · 3 стола", with a non-breaking space after "м.".
        clubDetails.setText(PluralUtils.join(" · ", club.district,
                club.metro != null ? "м.\u00a0" + club.metro : null,
                club.tables != null ? PluralUtils.plural(club.tables.intValue(), "стол", "стола", "столов") : null));
    }

    public final void updateTablesView() {
        tablesLabel.setText(String.valueOf(tables));
        seatsLabel.setText(String.valueOf(seats));
        hintLabel.setText("сколько бронируете");
        // Example: 3 tables and 8 seats give left = 2, so the label reads "2 игрока ждут своей
        // очереди". With 3 tables and 5 seats, tableCount is 1, so it reads "столов больше, чем
        // пар". With 3 tables and 6 seats, it reads "по двое за столом".
        int tableCount = seats / tables;
        int left = seats - tables * 2;
        queueLabel.setText(seats == tables * 2 ? "по двое за столом"
                : left > 0 ? PluralUtils.plural(left, "игрок ждёт", "игрока ждут", "игроков ждут") + " своей очереди"
                : tableCount < 2 ? "столов больше, чем пар" : "по двое за столом");
        // Buttons are disabled at the range edges, and the loop below dims disabled ones to 0.35
        // alpha.
        requireView().findViewById(R.id.tables_minus).setEnabled(tables > 1);
        requireView().findViewById(R.id.tables_plus).setEnabled(tables < 20);
        requireView().findViewById(R.id.seats_minus).setEnabled(seats > 2);
        requireView().findViewById(R.id.seats_plus).setEnabled(seats < 40);
        for (int id : new int[]{R.id.tables_minus, R.id.tables_plus, R.id.seats_minus, R.id.seats_plus}) {
            android.view.View button = requireView().findViewById(id);
            button.setAlpha(button.isEnabled() ? 1f : 0.35f);
        }
        updateSummary();
    }

    /** Лента из 14 дней начиная с сегодняшнего; выбранный день прокручивается в видимую область. */
    public final void buildDayStrip() {
        Context context = requireContext();
        // The strip is fully rebuilt on each call, so a change of date redraws every cell.
        dayStrip.removeAllViews();
        LocalDate first = today();
        LinearLayout selectedCell = null;
        for (int offset = 0; offset < 14; offset++) {
            LocalDate day = first.plusDays(offset);
            // If date falls outside the 14-day window, no cell is selected and no scroll is
            // scheduled.
            boolean isSelected = day.equals(date);
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setBackgroundResource(isSelected ? R.drawable.day_selected : R.drawable.day_normal);
            TextView weekday = new TextView(context);
            weekday.setTextAppearance(R.style.TextAppearance_DayName);
            weekday.setGravity(Gravity.CENTER);
            weekday.setText(offset == 0 ? "сегодня"
                    : offset == 1 ? "завтра"
                    : day.getDayOfWeek().getDisplayName(TextStyle.SHORT, PluralUtils.LOCALE));
            weekday.setTextColor(context.getColor(isSelected ? R.color.on_accent : R.color.text_mute));
            TextView number = new TextView(context);
            number.setTextAppearance(R.style.TextAppearance_DayNumber);
            number.setTextSize(19.0F);
            number.setGravity(Gravity.CENTER);
            number.setText(String.valueOf(day.getDayOfMonth()));
            number.setTextColor(context.getColor(isSelected ? R.color.on_accent : R.color.text));
            cell.addView(weekday);
            cell.addView(number);
            cell.setContentDescription(formatDate(day) + (isSelected ? ", выбрано" : ""));
            // Each cell's listener is given its own date.
            cell.setOnClickListener(new ValueClickListener(this, 14, day));
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                    ViewUtils.dp(context, offset < 2 ? 76.0F : 56.0F), ViewUtils.dp(context, 64.0F));
            params.setMarginEnd(ViewUtils.dp(context, 6.0F));
            dayStrip.addView(cell, params);
            if (isSelected) {
                selectedCell = cell;
            }
        }
        dateLabel.setText(capitalize(formatDate(date)));
        HorizontalScrollView scroll = requireView().findViewById(R.id.day_scroll);
        if (selectedCell != null) {
            // Deferred with post because the cells were just added and have no layout positions
            // yet.
            scroll.post(new CallbackRunnable(scroll, 14, selectedCell));
        }
    }

    public final void updateDurationChips() {
        // A duration not in DURATIONS leaves index 0 selected, the one-hour chip.
        int selected = 0;
        for (int index = 0; index < DURATIONS.length; index++) {
            if (DURATIONS[index] == duration) {
                selected = index;
            }
        }
        ChipBinder.bind(durationChips, DURATION_LABELS, selected, new GroupEditTarget(this, 2));
    }

    public final void updateLevelChips() {
        ArrayList<String> labels = new ArrayList<>();
        for (Object[] level : levels) {
            labels.add((String) level[0]);
        }
        ChipBinder.bind(levelChips, labels, levelIndex, new GroupEditTarget(this, 1));
        // The custom min/max row is shown only while the last level is selected.
        ViewUtils.setVisible(customLevelRow, isCustomLevel());
    }

    public final void updateSummary() {
        // Listeners can call this after the view is gone, when the view fields would point at
        // detached views.
        if (getView() == null) {
            return;
        }
        String error = validationMessage();
        String level;
        // A lower bound of 0 counts as no lower bound. Example: "Мой уровень" for rating 60 has
        // bounds 0–160, so this shows "рейтинг до 160".
        if (minRating() != null && minRating().intValue() > 0 && maxRating() != null) {
            level = "рейтинг " + minRating() + "–" + maxRating();
        } else if (maxRating() == null) {
            if (minRating() != null && minRating().intValue() > 0) {
                level = "рейтинг от " + minRating();
            } else {
                level = "любой уровень";
            }
        } else {
            level = "рейтинг до " + maxRating();
        }
        String end = "";
        try {
            // The end time wraps past midnight: 23:00 plus 120 minutes gives "01:00".
            end = LocalTime.parse(time).plusMinutes(duration).toString();
        } catch (RuntimeException ignored) {
        }
        summaryLabel.setText(capitalize(date.getDayOfWeek().getDisplayName(TextStyle.SHORT, PluralUtils.LOCALE) + ", "
                + date.getDayOfMonth() + " " + PluralUtils.monthName(date.getMonthValue()))
                + ", " + time + "–" + end
                + (club != null ? " · " + club.name : "")
                + " · " + PluralUtils.plural(seats, "место", "места", "мест")
                + " · " + level
                + (weeklySwitch.isChecked() ? " · каждую неделю" : ""));
        errorLabel.setText(error);
        // The error line appears only once a club is chosen. With no club the button stays enabled
        // and reads "Выбрать клуб".
        ViewUtils.setVisible(errorLabel, error != null && club != null);
        // Only a validation error with a chosen club dims the button; the creating flag disables
        // it without dimming.
        boolean blocked = club != null && error != null;
        submitButton.setEnabled(!blocked && !creating);
        submitButton.setAlpha(blocked ? 0.45F : 1.0F);
        ((TextView) submitButton).setText(club == null ? "Выбрать клуб"
                : creating ? "Создаём…"
                : "Собрать игру");
    }

    public final void updateTimeChips() {
        ArrayList<String> labels = new ArrayList<>(TIMES);
        // Example: "18:30" is not a preset, so "18:30 · изменить" is added and selected at index
        // 6. A preset time selects its own chip, and the extra chip reads "Другое время".
        boolean preset = TIMES.contains(time);
        // время не из списка показывается в последнем чипе
        labels.add(!preset ? time + " · изменить" : "Другое время");
        ChipBinder.bind(timeChips, labels, !preset ? labels.size() - 1 : TIMES.indexOf(time),
                new GroupEditTarget(this, 3));
    }

    public final void setTables(int value) {
        // Example: 25 becomes 20, giving 40 seats; 0 becomes 1, giving 2 seats. The seat count
        // follows only while seatsTouched is false.
        tables = Math.max(1, Math.min(20, value));
        // подсказка по умолчанию — заявка на две пары; уже введённое число не трогаем
        if (!seatsTouched) seats = Math.min(40, tables * 2);
        updateTablesView();
    }
}
