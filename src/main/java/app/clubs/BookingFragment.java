/*
 * Shows a club booking form built in code and sends it as a request. onViewCreated picks the path
 * from kind: table calls loadBook, whose callback hands the server's days, durations, starts and
 * table groups to showBook, and any other kind goes to showRequestForm. Each screen clears
 * container and appends views in order, ending with the contact fields and addSubmitButton. That
 * button's RequestSender reads the selection fields and inputs, then calls submitRequest.
 */
package app.clubs;

import android.content.Context;
import android.os.Bundle;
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
    public static String formatMinutes(final Integer obj) {
        if (obj == null) {
            return "";
        }
        return String.format(Locale.ROOT, "%02d:%02d", new Object[] { obj.intValue() / 60, obj % 60 });
    }

    /**
     * Appends, in order, the error text, the submit button and a note that the club confirms the
     * time. enabled lets showBook keep submit off until a start exists, and the runnable goes to
     * the button's click listener.
     */
    public final void addSubmitButton(final String text, final boolean enabled, final Runnable runnable) {
        final Context requireContext = this.requireContext();
        (this.errorView = ClubCardViews.createTextView(requireContext, "", 2132017605, 13.5f)).setTextColor(requireContext.getColor(2131034139));
        this.errorView.setVisibility(8);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = ViewUtils.dp(requireContext, 12.0f);
        this.container.addView(this.errorView, params);
        this.submitButton = ClubCardViews.createButton(requireContext, text, true);
        this.submitButton.setEnabled(enabled);
        final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, ViewUtils.dp(requireContext, 52.0f));
        params2.topMargin = ViewUtils.dp(requireContext, 14.0f);
        this.container.addView(this.submitButton, params2);
        this.submitButton.setOnClickListener(new RunnableClickListener(runnable, 1));
        final TextView textView = ClubCardViews.createTextView(requireContext, "Это заявка: время подтверждает клуб.", 2132017601, 12.5f);
        textView.setGravity(17);
        final LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-1, -2);
        params3.topMargin = ViewUtils.dp(requireContext, 8.0f);
        this.container.addView((View)textView, (ViewGroup.LayoutParams)params3);
    }

    /**
     * Adds a large title and, only when s is non-null, a smaller subtitle just below it.
     */
    public final void addTitle(final String text, final String s) {
        final Context requireContext = this.requireContext();
        this.container.addView((View)ClubCardViews.createTextView(requireContext, text, 2132017578, 20.0f));
        if (s != null) {
            final TextView textView = ClubCardViews.createTextView(requireContext, s, 2132017601, 13.5f);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.topMargin = ViewUtils.dp(requireContext, 2.0f);
            this.container.addView((View)textView, (ViewGroup.LayoutParams)params);
        }
    }

    public final ChipGroup addChipGroup() {
        final ChipGroup chipGroup = new ChipGroup(this.requireContext(), null);
        chipGroup.setChipSpacingHorizontal(ViewUtils.dp(this.requireContext(), 6.0f));
        chipGroup.setChipSpacingVertical(ViewUtils.dp(this.requireContext(), 2.0f));
        this.container.addView((View)chipGroup, (ViewGroup.LayoutParams)new LinearLayout.LayoutParams(-1, -2));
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
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        Context requireContext = this.requireContext();
        NestedScrollView nestedScrollView = new NestedScrollView(requireContext, null);
        this.container = new LinearLayout(requireContext);
        this.container.setOrientation(1);
        this.container.setPadding(ViewUtils.dp(requireContext, 20.0f), ViewUtils.dp(requireContext, 8.0f), ViewUtils.dp(requireContext, 20.0f), ViewUtils.dp(requireContext, 28.0f));
        nestedScrollView.addView(this.container);
        return (View)nestedScrollView;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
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
     * Creates a chip whose selected state is b and hands the runnable to its click listener. A
     * ChipGroup spaces its own chips, while other parents, such as addHorizontalRow's rows, give
     * each chip an end margin instead.
     */
    public final void addChip(final ViewGroup viewGroup, final String s, final boolean b, final Runnable runnable) {
        final View view = ChipFactory.createChip(this.requireContext(), s, b);
        view.setOnClickListener(new RunnableClickListener(runnable, 2));
        if (viewGroup instanceof ChipGroup) {
            viewGroup.addView(view);
            return;
        }
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMarginEnd(ViewUtils.dp(this.requireContext(), 6.0f));
        viewGroup.addView(view, (ViewGroup.LayoutParams)params);
    }

    /**
     * Adds the name, phone and comment inputs and keeps them for collectForm. A passed value wins.
     * Otherwise the name falls back to the saved req_name and then to the signed-in user's first
     * name, and the phone falls back to the saved req_phone. s is the comment hint.
     */
    public final void addContactFields(final String text, final String text2, final String text3, final String s) {
        final Context requireContext = this.requireContext();
        final String string = Session.prefs.getString("req_name", (String)null);
        final String firstName = string;
        String firstName2 = string;
        // The profile is consulted only when no name was saved, and only if both the profile and
        // its user exist.
        if (firstName == null) {
            firstName2 = string;
            if (DataRepository.instance.getMe() != null) {
                firstName2 = string;
                if (DataRepository.instance.getMe().user != null) {
                    firstName2 = DataRepository.instance.getMe().user.firstName;
                }
            }
        }
        this.addSectionLabel("Как к вам обращаться");
        this.nameInput = this.addInput(8193, (text != null) ? text : firstName2, "Имя");
        this.addSectionLabel("Телефон");
        String s2 = text2;
        if (text2 == null) {
            s2 = Session.prefs.getString("req_phone", (String)null);
        }
        this.phoneInput = this.addInput(3, s2, "+7 900 000-00-00");
        this.addSectionLabel("Комментарий");
        this.noteInput = this.addInput(16385, text3, s);
    }

    /**
     * Appends a single-line text field of fixed height with the given input type and hint; null
     * text leaves it empty so the hint shows.
     */
    public final EditText addInput(final int inputType, final String text, final String hint) {
        final Context requireContext = this.requireContext();
        final EditText e = new EditText(requireContext);
        e.setBackgroundResource(2131165331);
        e.setHint((CharSequence)hint);
        e.setInputType(inputType);
        e.setTextColor(requireContext.getColor(2131034242));
        e.setHintTextColor(requireContext.getColor(2131034245));
        e.setTextSize(15.0f);
        e.setPadding(ViewUtils.dp(requireContext, 14.0f), 0, ViewUtils.dp(requireContext, 14.0f), 0);
        e.setMinHeight(ViewUtils.dp(requireContext, 50.0f));
        e.setSingleLine(true);
        if (text != null) {
            e.setText((CharSequence)text);
        }
        this.container.addView((View)e, (ViewGroup.LayoutParams)new LinearLayout.LayoutParams(-1, ViewUtils.dp(requireContext, 50.0f)));
        return e;
    }

    /**
     * Adds a section heading with space above and below; BookLoadCallback also uses it to show an
     * error message.
     */
    public final void addSectionLabel(final String text) {
        final Context requireContext = this.requireContext();
        final TextView textView = ClubCardViews.createTextView(requireContext, text, 2132017599, 14.0f);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = ViewUtils.dp(requireContext, 18.0f);
        params.bottomMargin = ViewUtils.dp(requireContext, 6.0f);
        this.container.addView((View)textView, (ViewGroup.LayoutParams)params);
    }

    /**
     * Asks the book endpoint for clubId with the current duration, adding day and from only when
     * they are set. A first load therefore sends just dur=60, and showBook then adopts the day and
     * start that the reply names.
     */
    public final void loadBook() {
        final HttpUrl.Builder buildCityRequest = ApiClient.instance.buildCityRequest("/clubs/" + this.clubId + "/book");
        buildCityRequest.addQueryParameter("dur", String.valueOf(this.duration));
        if (this.day != null) {
            buildCityRequest.addQueryParameter("day", this.day);
        }
        if (this.startMinute != null) {
            buildCityRequest.addQueryParameter("from", String.valueOf(this.startMinute));
        }
        ApiClient.instance.get(buildCityRequest.build(), ClubCard.Book.class, new BookLoadCallback(this, this));
    }

    /**
     * Turns submit off and clears the error before posting, so a second tap cannot send a
     * duplicate while the post is pending; RequestCallback turns it back on after an error. s is
     * the summary for the success screen.
     */
    public final void submitRequest(final HashMap map, final String s) {
        this.submitButton.setEnabled(false);
        this.errorView.setVisibility(8);
        final ApiClient instance = ApiClient.instance;
        instance.post(instance.buildCityRequest("/clubs/" + this.clubId + "/request").build(), map, ClubCard.RequestDone.class, new RequestCallback(this, this, map, s));
    }

    /**
     * Builds the request screen for non-table kinds. The title uses the tournament wording unless
     * kind is group or coach, and the subtitle is tableLabel plus the venue after a dot when venue
     * is non-empty.
     */
    public final void showRequestForm() {
        this.requireContext();
        this.container.removeAllViews();
        String s = "Запись на турнир";
        if ("group".equals(this.kind)) {
            s = "Пробное занятие";
        }
        else if ("coach".equals(this.kind)) {
            s = "Индивидуальная тренировка";
        }
        final StringBuilder append = new StringBuilder().append(this.tableLabel);
        String string;
        if (this.venue != null && !this.venue.isEmpty()) {
            string = " · " + this.venue;
        }
        else {
            string = "";
        }
        this.addTitle(s, append.append(string).toString());
        // Date chips appear only when the signup lists dates, under a heading worded by kind; a
        // chip is selected when its day equals selectedOpt's day.
        if (this.signup.dates != null && !this.signup.dates.isEmpty()) {
            String s2;
            if ("tour".equals(this.kind)) {
                s2 = "Дата турнира";
            }
            else if ("group".equals(this.kind)) {
                s2 = "Когда прийти · по желанию";
            }
            else {
                s2 = "Удобный день · по желанию";
            }
            this.addSectionLabel(s2);
            final ChipGroup addChipGroup = this.addChipGroup();
            for (final ClubCard.Opt next : this.signup.dates) {
                this.addChip(addChipGroup, next.label, this.selectedOpt != null && next.day.equals(this.selectedOpt.day), new CallbackRunnable(this, 15, next));
            }
        }
        if ("coach".equals(this.kind)) {
            this.addSectionLabel("Время · по желанию");
            final ChipGroup addChipGroup2 = this.addChipGroup();
            // Coach kind offers three fixed times of day; a chip is selected when its HH:MM equals
            // selectedTime, which RequestSender then sends as time.
            for (final String[] array : new String[][] { { "утро", "09:00" }, { "день", "13:00" }, { "вечер", "18:00" } }) {
                this.addChip(addChipGroup2, array[0], array[1].equals(this.selectedTime), new CallbackRunnable(this, 16, array));
            }
        }
        String s3;
        if ("tour".equals(this.kind)) {
            s3 = "Рейтинг, если есть";
        }
        else if ("coach".equals(this.kind)) {
            s3 = "Уровень, что хотите подтянуть";
        }
        else {
            s3 = "Возраст, опыт игры";
        }
        this.addContactFields(null, null, null, s3);
        this.addSubmitButton("Отправить заявку", true, new RequestSender(this, 0));
    }

    /**
     * Rebuilds the table screen from a server Book. It adopts the reply's day, dur and from as the
     * current selection, so the selected chips match what RequestSender later sends. It also
     * refills the contact fields with what the user had typed.
     */
    public final void showBook(final ClubCard.Book book) {
        String s = null;
        final Context requireContext = this.requireContext();
        // The typed texts are captured first because addContactFields below replaces these fields;
        // each stays null when no form has been shown yet.
        final EditText nameInput = this.nameInput;
        String string;
        if (nameInput != null) {
            string = nameInput.getText().toString();
        }
        else {
            string = null;
        }
        final EditText phoneInput = this.phoneInput;
        String string2;
        if (phoneInput != null) {
            string2 = phoneInput.getText().toString();
        }
        else {
            string2 = null;
        }
        final EditText noteInput = this.noteInput;
        if (noteInput != null) {
            s = noteInput.getText().toString();
        }
        this.container.removeAllViews();
        this.day = book.day;
        this.duration = book.dur;
        this.startMinute = book.from;
        this.addTitle("Заявка на стол", this.clubName);
        this.addSectionLabel("День");
        final LinearLayout addHorizontalRow = this.addHorizontalRow();
        for (final ClubCard.BookDay next : book.days) {
            this.addChip(addHorizontalRow, next.label, next.day.equals(book.day), new CallbackRunnable(this, 17, next));
        }
        this.addSectionLabel("Сколько играть");
        final LinearLayout addHorizontalRow2 = this.addHorizontalRow();
        for (final ClubCard.BookDur bookDur : book.durations) {
            // A duration chip is selected when its min equals the reply's dur, e.g. the 90 chip
            // when dur is 90.
            this.addChip(addHorizontalRow2, bookDur.label, bookDur.min == book.dur, new CallbackRunnable(this, 18, bookDur));
        }
        this.addSectionLabel("Начало");
        // When no starts are listed, a notice asking for another day takes the place of the chips.
        if (book.starts != null && !book.starts.isEmpty()) {
            final ChipGroup addChipGroup = this.addChipGroup();
            for (final ClubCard.BookStart bookStart : book.starts) {
                // book.from is checked for null first, so no start chip is selected before a start
                // exists.
                this.addChip(addChipGroup, bookStart.time, book.from != null && bookStart.min == book.from, new CallbackRunnable(this, 19, bookStart));
            }
        }
        else {
            this.container.addView((View)ClubCardViews.createTextView(this.requireContext(), "В этот день свободного времени нет — выберите другой день.", 2132017601, 13.5f));
        }
        if (book.from != null && book.groups != null && !book.groups.isEmpty()) {
            this.addSectionLabel("Стол");
            // если выбранного стола нет ни в одной группе, берётся первый стол первой группы
            if (this.tableId == null || book.groups.stream().noneMatch(new TableInGroupPredicate(this))) {
                this.tableId = book.groups.get(0).tables.get(0);
            }
            for (final ClubCard.BookGroup bookGroup : book.groups) {
                final StringBuilder append = new StringBuilder();
                final String label = bookGroup.label;
                String string3;
                // Each group heading is its label with the first letter capitalized, or a default
                // when the label is null, then the price after a dot if present, e.g. pool and 500
                // give Pool · 500.
                if (label != null) {
                    string3 = label;
                    if (!label.isEmpty()) {
                        string3 = Character.toUpperCase(label.charAt(0)) + label.substring(1);
                    }
                }
                else {
                    string3 = "Столы";
                }
                final String string4 = append.append(string3).append((bookGroup.price != null) ? (" · " + bookGroup.price) : "").toString();
                final TextView textView = ClubCardViews.createTextView(requireContext, string4, 2132017601, 13.0f);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.topMargin = ViewUtils.dp(requireContext, 4.0f);
                this.container.addView((View)textView, (ViewGroup.LayoutParams)params);
                final ChipGroup addChipGroup2 = this.addChipGroup();
                for (final Integer n : bookGroup.tables) {
                    this.addChip(addChipGroup2, "Стол " + n, n.equals(this.tableId), new ScoreClickListener(this, n, book, 10));
                }
            }
        }
        String hint = "Комментарий, если нужен";
        this.addContactFields(string, string2, s, hint);
        final Integer from = book.from;
        String string6;
        if (from == null) {
            string6 = "Выберите время";
        }
        else {
            string6 = "Отправить заявку";
        }
        // Submit is enabled, and labelled for sending, only when the reply has from, which
        // showBook has already copied into startMinute for RequestSender index 1 to format.
        final boolean enabled = from != null;
        this.addSubmitButton(string6, enabled, new RequestSender(this, 1));
    }

    /**
     * Adds a horizontally scrolling row with no scrollbar and returns its inner LinearLayout,
     * which is where chips must go; addChip gives them end margins since it is not a ChipGroup.
     */
    public final LinearLayout addHorizontalRow() {
        final Context requireContext = this.requireContext();
        final HorizontalScrollView horizontalScrollView = new HorizontalScrollView(requireContext);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.setClipToPadding(false);
        final LinearLayout linearLayout = new LinearLayout(requireContext);
        linearLayout.setOrientation(0);
        horizontalScrollView.addView((View)linearLayout);
        this.container.addView((View)horizontalScrollView, (ViewGroup.LayoutParams)new LinearLayout.LayoutParams(-1, -2));
        return linearLayout;
    }
}
