/*
 * Shows a club booking form built in code and sends it as a request. onViewCreated picks the path
 * from kind: table calls loadBook, whose callback hands the server's days, durations, starts and
 * table groups to showBook, and any other kind goes to showRequestForm. Each screen clears
 * container and appends views in order, ending with the contact fields and addSubmitButton. That
 * button's RequestSender reads the selection fields and inputs, then calls submitRequest.
 */
package app.clubs;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

import java.util.HashMap;
import java.util.Locale;

import app.ui.base.FormTarget;
import app.core.TextFormat;
import okhttp3.HttpUrl;
import app.network.ScoreClickListener;
import app.network.CallbackRunnable;
import app.network2.ApiClient;
import app.network2.DataRepository;
import session.Session;
import app.util.ViewUtils;
import app.ui.widget.ChipFactory;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.ClubCard;

public class BookingFragment extends FormTarget {
    /**
     * Required: onViewCreated closes the screen when it is null, and it forms both the book and
     * the request endpoint paths.
     */
    public String clubId;
    public String clubName;
    /**
     * Read only by showRequestForm, which dereferences it, so it must be set for non-table kinds;
     * its dates become the date chips.
     */
    public ClubCard.Signup signup;
    public String venue;
    /**
     * table, the default, loads the booking grid; any other value, such as group, coach or tour,
     * opens the request form and is sent as kind.
     */
    public String kind = "table";
    public ClubCard.Opt selectedOpt;
    public String selectedTime;
    /**
     * Minutes to play, sent as dur to the book endpoint; showBook replaces it with the server's
     * dur.
     */
    public int duration = 60;
    public String day;
    /**
     * Start as minutes since midnight, null until one is known; showBook replaces day and
     * startMinute with the reply's day and from.
     */
    public Integer startMinute;
    public LinearLayout container;
    public Integer tableId;
    /**
     * Subtitle of the request form and, for non-table kinds, the tableNo value and the start of
     * the summary.
     */
    public String tableLabel;
    /**
     * submitButton and errorView are replaced by every addSubmitButton call, so they refer to the
     * latest screen.
     */
    public MaterialButton submitButton;
    public EditText nameInput;
    public EditText phoneInput;
    public EditText noteInput;
    public TextView errorView;

    /**
     * Formats minutes since midnight as zero-padded HH:MM using Locale.ROOT, so the digits do not
     * follow the device locale; null gives an empty string, e.g. 75 gives 01:15.
     */
    public static String formatMinutes(final Integer minutes) {
        if (minutes == null) {
            return "";
        }
        return String.format(Locale.ROOT, "%02d:%02d", new Object[] { minutes.intValue() / 60, minutes % 60 });
    }

    /**
     * Appends, in order, the error text, the submit button and a note that the club confirms the
     * time. enabled lets showBook keep submit off until a start exists, and the action goes to
     * the button's click listener.
     */
    public final void addSubmitButton(final String text, final boolean enabled, final Runnable action) {
        final Context context = this.requireContext();
        (this.errorView = ClubCardViews.createTextView(context, "", R.style.TextStyle_Error, 13.5f)).setTextColor(context.getColor(R.color.danger));
        this.errorView.setVisibility(View.GONE);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        params.topMargin = ViewUtils.dp(context, 12.0f);
        this.container.addView(this.errorView, params);
        this.submitButton = ClubCardViews.createButton(context, text, true);
        this.submitButton.setEnabled(enabled);
        final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(MATCH_PARENT, ViewUtils.dp(context, 52.0f));
        buttonParams.topMargin = ViewUtils.dp(context, 14.0f);
        this.container.addView(this.submitButton, buttonParams);
        this.submitButton.setOnClickListener(new RunnableClickListener(action, 1));
        final TextView note = ClubCardViews.createTextView(context, "Это заявка: время подтверждает клуб.", R.style.Text_Meta, 12.5f);
        note.setGravity(Gravity.CENTER);
        final LinearLayout.LayoutParams noteParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        noteParams.topMargin = ViewUtils.dp(context, 8.0f);
        this.container.addView(note, noteParams);
    }

    /**
     * Adds a large title and, only when subtitle is non-null, a smaller subtitle just below it.
     */
    public final void addTitle(final String title, final String subtitle) {
        final Context context = this.requireContext();
        this.container.addView(ClubCardViews.createTextView(context, title, R.style.Text_Display, 20.0f));
        if (subtitle != null) {
            final TextView subtitleView = ClubCardViews.createTextView(context, subtitle, R.style.Text_Meta, 13.5f);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            params.topMargin = ViewUtils.dp(context, 2.0f);
            this.container.addView(subtitleView, params);
        }
    }

    public final ChipGroup addChipGroup() {
        final ChipGroup chipGroup = new ChipGroup(this.requireContext(), null);
        chipGroup.setChipSpacingHorizontal(ViewUtils.dp(this.requireContext(), 6.0f));
        chipGroup.setChipSpacingVertical(ViewUtils.dp(this.requireContext(), 2.0f));
        this.container.addView(chipGroup, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        return chipGroup;
    }

    /**
     * Builds the base request map: name and phone are always present, trimmed and possibly empty,
     * while note is added only when TextFormat.textOf gives non-empty text. It needs
     * addContactFields to have run for the current screen, since it reads those input fields.
     */
    public final HashMap collectForm() {
        final HashMap<String, String> m = new HashMap<String, String>();
        m.put("name", this.nameInput.getText().toString().trim());
        m.put("phone", this.phoneInput.getText().toString().trim());
        final String h = TextFormat.textOf(this.noteInput);
        if (!h.isEmpty()) {
            m.put("note", h);
        }
        return m;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
        Context context = this.requireContext();
        NestedScrollView scroll = new NestedScrollView(context, null);
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.setPadding(ViewUtils.dp(context, 20.0f), ViewUtils.dp(context, 8.0f), ViewUtils.dp(context, 20.0f), ViewUtils.dp(context, 28.0f));
        scroll.addView(this.container);
        return scroll;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        if (this.clubId == null) {
            close();
            return;
        }
        if ("table".equals(this.kind)) {
            this.loadBook();
            return;
        }
        this.showRequestForm();
    }

    /**
     * Creates a chip whose selected state is checked and hands the action to its click listener. A
     * ChipGroup spaces its own chips, while other parents, such as addHorizontalRow's rows, give
     * each chip an end margin instead.
     */
    public final void addChip(final ViewGroup parent, final String text, final boolean checked, final Runnable action) {
        final View chip = ChipFactory.createChip(this.requireContext(), text, checked);
        chip.setOnClickListener(new RunnableClickListener(action, 2));
        if (parent instanceof ChipGroup) {
            parent.addView(chip);
            return;
        }
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.setMarginEnd(ViewUtils.dp(this.requireContext(), 6.0f));
        parent.addView(chip, params);
    }

    /**
     * Adds the name, phone and comment inputs and keeps them for collectForm. A passed value wins.
     * Otherwise the name falls back to the saved req_name and then to the signed-in user's first
     * name, and the phone falls back to the saved req_phone. noteHint is the comment hint.
     */
    public final void addContactFields(final String name, final String phone, final String note, final String noteHint) {
        final Context context = this.requireContext();
        final String savedName = Session.prefs.getString("req_name", null);
        String fallbackName = savedName;
        // The profile is consulted only when no name was saved, and only if both the profile and
        // its user exist.
        if (savedName == null) {
            fallbackName = savedName;
            if (DataRepository.instance.getMe() != null) {
                fallbackName = savedName;
                if (DataRepository.instance.getMe().user != null) {
                    fallbackName = DataRepository.instance.getMe().user.firstName;
                }
            }
        }
        this.addSectionLabel("Как к вам обращаться");
        this.nameInput = this.addInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, (name != null) ? name : fallbackName, "Имя");
        this.addSectionLabel("Телефон");
        String shownPhone = phone;
        if (phone == null) {
            shownPhone = Session.prefs.getString("req_phone", null);
        }
        this.phoneInput = this.addInput(InputType.TYPE_CLASS_PHONE, shownPhone, "+7 900 000-00-00");
        this.addSectionLabel("Комментарий");
        this.noteInput = this.addInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, note, noteHint);
    }

    /**
     * Appends a single-line text field of fixed height with the given input type and hint; null
     * text leaves it empty so the hint shows.
     */
    public final EditText addInput(final int inputType, final String text, final String hint) {
        final Context context = this.requireContext();
        final EditText input = new EditText(context);
        input.setBackgroundResource(R.drawable.bg_field);
        input.setHint(hint);
        input.setInputType(inputType);
        input.setTextColor(context.getColor(R.color.text_primary));
        input.setHintTextColor(context.getColor(R.color.text_mute));
        input.setTextSize(15.0f);
        input.setPadding(ViewUtils.dp(context, 14.0f), 0, ViewUtils.dp(context, 14.0f), 0);
        input.setMinHeight(ViewUtils.dp(context, 50.0f));
        input.setSingleLine(true);
        if (text != null) {
            input.setText(text);
        }
        this.container.addView(input, new LinearLayout.LayoutParams(MATCH_PARENT, ViewUtils.dp(context, 50.0f)));
        return input;
    }

    /**
     * Adds a section heading with space above and below; BookLoadCallback also uses it to show an
     * error message.
     */
    public final void addSectionLabel(final String text) {
        final Context context = this.requireContext();
        final TextView label = ClubCardViews.createTextView(context, text, R.style.Text_Section_Title, 14.0f);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        params.topMargin = ViewUtils.dp(context, 18.0f);
        params.bottomMargin = ViewUtils.dp(context, 6.0f);
        this.container.addView(label, params);
    }

    /**
     * Asks the book endpoint for clubId with the current duration, adding day and from only when
     * they are set. A first load therefore sends just dur=60, and showBook then adopts the day and
     * start that the reply names.
     */
    public final void loadBook() {
        final HttpUrl.Builder url = ApiClient.instance.buildCityRequest("/clubs/" + this.clubId + "/book");
        url.addQueryParameter("dur", String.valueOf(this.duration));
        if (this.day != null) {
            url.addQueryParameter("day", this.day);
        }
        if (this.startMinute != null) {
            url.addQueryParameter("from", String.valueOf(this.startMinute));
        }
        ApiClient.instance.get(url.build(), ClubCard.Book.class, new BookLoadCallback(this, this));
    }

    /**
     * Turns submit off and clears the error before posting, so a second tap cannot send a
     * duplicate while the post is pending; RequestCallback turns it back on after an error. summary is
     * the summary for the success screen.
     */
    public final void submitRequest(final HashMap form, final String summary) {
        this.submitButton.setEnabled(false);
        this.errorView.setVisibility(View.GONE);
        final ApiClient client = ApiClient.instance;
        client.post(client.buildCityRequest("/clubs/" + this.clubId + "/request").build(), form, ClubCard.RequestDone.class, new RequestCallback(this, this, form, summary));
    }

    /**
     * Builds the request screen for non-table kinds. The title uses the tournament wording unless
     * kind is group or coach, and the subtitle is tableLabel plus the venue after a dot when venue
     * is non-empty.
     */
    public final void showRequestForm() {
        this.requireContext();
        this.container.removeAllViews();
        String title = "Запись на турнир";
        if ("group".equals(this.kind)) {
            title = "Пробное занятие";
        }
        else if ("coach".equals(this.kind)) {
            title = "Индивидуальная тренировка";
        }
        final StringBuilder subtitle = new StringBuilder().append(this.tableLabel);
        String venuePart;
        if (this.venue != null && !this.venue.isEmpty()) {
            venuePart = " · " + this.venue;
        }
        else {
            venuePart = "";
        }
        this.addTitle(title, subtitle.append(venuePart).toString());
        // Date chips appear only when the signup lists dates, under a heading worded by kind; a
        // chip is selected when its day equals selectedOpt's day.
        if (this.signup.dates != null && !this.signup.dates.isEmpty()) {
            String datesLabel;
            if ("tour".equals(this.kind)) {
                datesLabel = "Дата турнира";
            }
            else if ("group".equals(this.kind)) {
                datesLabel = "Когда прийти · по желанию";
            }
            else {
                datesLabel = "Удобный день · по желанию";
            }
            this.addSectionLabel(datesLabel);
            final ChipGroup dateChips = this.addChipGroup();
            for (final ClubCard.Opt date : this.signup.dates) {
                this.addChip(dateChips, date.label, this.selectedOpt != null && date.day.equals(this.selectedOpt.day), new CallbackRunnable(this, 15, date));
            }
        }
        if ("coach".equals(this.kind)) {
            this.addSectionLabel("Время · по желанию");
            final ChipGroup timeChips = this.addChipGroup();
            // Coach kind offers three fixed times of day; a chip is selected when its HH:MM equals
            // selectedTime, which RequestSender then sends as time.
            for (final String[] time : new String[][] { { "утро", "09:00" }, { "день", "13:00" }, { "вечер", "18:00" } }) {
                this.addChip(timeChips, time[0], time[1].equals(this.selectedTime), new CallbackRunnable(this, 16, time));
            }
        }
        String noteHint;
        if ("tour".equals(this.kind)) {
            noteHint = "Рейтинг, если есть";
        }
        else if ("coach".equals(this.kind)) {
            noteHint = "Уровень, что хотите подтянуть";
        }
        else {
            noteHint = "Возраст, опыт игры";
        }
        this.addContactFields(null, null, null, noteHint);
        this.addSubmitButton("Отправить заявку", true, new RequestSender(this, 0));
    }

    /**
     * Rebuilds the table screen from a server Book. It adopts the reply's day, dur and from as the
     * current selection, so the selected chips match what RequestSender later sends. It also
     * refills the contact fields with what the user had typed.
     */
    public final void showBook(final ClubCard.Book book) {
        String typedNote = null;
        final Context context = this.requireContext();
        // The typed texts are captured first because addContactFields below replaces these fields;
        // each stays null when no form has been shown yet.
        final EditText nameInput = this.nameInput;
        String typedName;
        if (nameInput != null) {
            typedName = nameInput.getText().toString();
        }
        else {
            typedName = null;
        }
        final EditText phoneInput = this.phoneInput;
        String typedPhone;
        if (phoneInput != null) {
            typedPhone = phoneInput.getText().toString();
        }
        else {
            typedPhone = null;
        }
        final EditText noteInput = this.noteInput;
        if (noteInput != null) {
            typedNote = noteInput.getText().toString();
        }
        this.container.removeAllViews();
        this.day = book.day;
        this.duration = book.dur;
        this.startMinute = book.from;
        this.addTitle("Заявка на стол", this.clubName);
        this.addSectionLabel("День");
        final LinearLayout dayRow = this.addHorizontalRow();
        for (final ClubCard.BookDay bookDay : book.days) {
            this.addChip(dayRow, bookDay.label, bookDay.day.equals(book.day), new CallbackRunnable(this, 17, bookDay));
        }
        this.addSectionLabel("Сколько играть");
        final LinearLayout durationRow = this.addHorizontalRow();
        for (final ClubCard.BookDur bookDur : book.durations) {
            // A duration chip is selected when its min equals the reply's dur, e.g. the 90 chip
            // when dur is 90.
            this.addChip(durationRow, bookDur.label, bookDur.min == book.dur, new CallbackRunnable(this, 18, bookDur));
        }
        this.addSectionLabel("Начало");
        // When no starts are listed, a notice asking for another day takes the place of the chips.
        if (book.starts != null && !book.starts.isEmpty()) {
            final ChipGroup startChips = this.addChipGroup();
            for (final ClubCard.BookStart bookStart : book.starts) {
                // book.from is checked for null first, so no start chip is selected before a start
                // exists.
                this.addChip(startChips, bookStart.time, book.from != null && bookStart.min == book.from, new CallbackRunnable(this, 19, bookStart));
            }
        }
        else {
            this.container.addView(ClubCardViews.createTextView(this.requireContext(), "В этот день свободного времени нет — выберите другой день.", R.style.Text_Meta, 13.5f));
        }
        if (book.from != null && book.groups != null && !book.groups.isEmpty()) {
            this.addSectionLabel("Стол");
            // если выбранного стола нет ни в одной группе, берётся первый стол первой группы
            if (this.tableId == null || book.groups.stream().noneMatch(new TableInGroupPredicate(this))) {
                this.tableId = book.groups.get(0).tables.get(0);
            }
            for (final ClubCard.BookGroup bookGroup : book.groups) {
                final StringBuilder heading = new StringBuilder();
                final String label = bookGroup.label;
                String title;
                // Each group heading is its label with the first letter capitalized, or a default
                // when the label is null, then the price after a dot if present, e.g. pool and 500
                // give Pool · 500.
                if (label != null) {
                    title = label;
                    if (!label.isEmpty()) {
                        title = Character.toUpperCase(label.charAt(0)) + label.substring(1);
                    }
                }
                else {
                    title = "Столы";
                }
                final String headingText = heading.append(title).append((bookGroup.price != null) ? (" · " + bookGroup.price) : "").toString();
                final TextView headingView = ClubCardViews.createTextView(context, headingText, R.style.Text_Meta, 13.0f);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                params.topMargin = ViewUtils.dp(context, 4.0f);
                this.container.addView(headingView, params);
                final ChipGroup tableChips = this.addChipGroup();
                for (final Integer table : bookGroup.tables) {
                    this.addChip(tableChips, "Стол " + table, table.equals(this.tableId), new ScoreClickListener(this, table, book, 10));
                }
            }
        }
        String hint = "Комментарий, если нужен";
        this.addContactFields(typedName, typedPhone, typedNote, hint);
        final Integer from = book.from;
        String submitText;
        if (from == null) {
            submitText = "Выберите время";
        }
        else {
            submitText = "Отправить заявку";
        }
        // Submit is enabled, and labelled for sending, only when the reply has from, which
        // showBook has already copied into startMinute for RequestSender mode 1 to format.
        final boolean enabled = from != null;
        this.addSubmitButton(submitText, enabled, new RequestSender(this, 1));
    }

    /**
     * Adds a horizontally scrolling row with no scrollbar and returns its inner LinearLayout,
     * which is where chips must go; addChip gives them end margins since it is not a ChipGroup.
     */
    public final LinearLayout addHorizontalRow() {
        final Context context = this.requireContext();
        final HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.setClipToPadding(false);
        final LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(row);
        this.container.addView(scroll, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        return row;
    }
}
