/*
 * Fills a vertical container with a club's card: booking, prices, discounts, payment terms,
 * groups, tournaments, coaches, hall and route, and news, always in that order and each only when
 * its data is present. bindCard reads the ClubCard and builds every section from the small static
 * helpers below, which create rows, columns, text views, buttons, dividers and label/value rows
 * with fixed dp spacing. Buttons hand the supplied ClubListener, a fixed integer code and, where
 * relevant, the clicked item to listener objects, so this class never acts on a click itself.
 * Views are only appended, never removed.
 */
package app.clubs;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static app.ui.state.EmptyStateViews.addPlate;
import static app.ui.state.EmptyStateViews.addText;
import static app.util.ViewUtils.dp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;

import java.util.List;

import app.fonts.FontLoader;
import app.network.CallbackRunnable;
import app.network.ScoreClickListener;
import app.core.TextFormat;
import app.ui.listeners.ActionClickListener;
import app.ui.listeners.ValueClickListener;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.ClubCard;
import ru.brarodex.app.ui.clubs.ClubFragment;
import ru.brarodex.app.ui.widget.Plate;

/**
 * Builds the club card (booking, prices, groups, tournaments, coaches, hall, news)
 * into the given container.
 */
public abstract class ClubCardViews {

    /**
     * Month names in the genitive case, indexed 0 to 11; the news date formatting looks a month up
     * by its number minus one, so month 3 reads index 2.
     */
    public static final String[] monthNames = {
            "января", "февраля", "марта", "апреля", "мая", "июня",
            "июля", "августа", "сентября", "октября", "ноября", "декабря"};

    /**
     * Appends all sections for the card to container in a fixed order, taking the Context from the
     * fragment. The container is not cleared first, so binding twice shows every section twice;
     * the caller must empty it before rebinding.
     */
    public static void bindCard(ClubFragment fragment, LinearLayout container, ClubCard card,
            ClubListener listener) {
        // A null card adds nothing at all, not even the booking plate.
        if (card == null) {
            return;
        }
        // requireContext throws if the fragment is not attached, so this must run while the
        // fragment is attached.
        Context ctx = fragment.requireContext();

        if (card.book) {
            final var plate = addPlate(container, "Заявка на стол");
            addText(plate, "Выберите день и время — покажем свободные столы и цену. Клуб подтвердит заявку в Telegram или звонком.");
            var bookBtn = createButton(ctx, "Выбрать время", true);
            var bookParams = new LinearLayout.LayoutParams(MATCH_PARENT, dp(ctx, 50));
            bookParams.topMargin = dp(ctx, 12);
            plate.addView(bookBtn, bookParams);
            // The booking button passes the listener with code 5 and no item; the listener decides
            // what happens.
            bookBtn.setOnClickListener(new ActionClickListener(listener, 5));
        }

        // Every price plate hangs off this check, so discounts and payment terms are skipped when
        // prices is null.
        if (card.prices != null) {
            final var prices = card.prices;
            // The header gets prices.from as a subtitle line when it is non-null.
            addSectionHeader(container, "Цены", prices.from);

            if (prices.columns != null) {
                for (final var column : prices.columns) {
                    final var plate = addPlate(container, null);

                    // The title takes weight 1 so it fills the row and pushes the optional tables
                    // text to the right edge.
                    final var head = createRow(ctx);
                    head.addView(createTextView(ctx, column.title, R.style.Text_Section_Title, 15.5f), new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));
                    if (column.tables != null) {
                        head.addView(createTextView(ctx, column.tables, R.style.Text_Meta, 12.5f));
                    }
                    plate.addView(head);

                    // A 2dp accent line, 10dp below the head, separates the column title from its
                    // rows.
                    var accent = new View(ctx);
                    accent.setBackgroundColor(ctx.getColor(R.color.fg_accent));
                    var accentParams = new LinearLayout.LayoutParams(MATCH_PARENT, dp(ctx, 2));
                    accentParams.topMargin = dp(ctx, 10);
                    plate.addView(accent, accentParams);

                    // Dividers go before every row except the first, so n rows get n-1 dividers
                    // and none at the edges.
                    for (int i = 0; i < column.rows.size(); i++) {
                        final var row = column.rows.get(i);
                        if (i > 0) {
                            addDivider(plate);
                        }
                        final var rowLayout = createRow(ctx);
                        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
                        rowLayout.setPadding(0, dp(ctx, 10), 0, dp(ctx, 10));

                        final var nameColumn = createColumn(ctx);
                        nameColumn.addView(createTextView(ctx, row.name, R.style.Text_Body, 15));
                        if (row.when != null) {
                            nameColumn.addView(createTextView(ctx, row.when, R.style.Text_Meta, 12.5f));
                        }
                        rowLayout.addView(nameColumn, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));

                        // A row without a price shows only the name column, which then fills the
                        // width through its weight.
                        if (row.price != null) {
                            String value = row.price;
                            // Per-hour prices get the " /ч" suffix and a larger size: a price of
                            // "1200" becomes "1200 /ч" at 18sp, while a flat price keeps its text
                            // at 14.5sp.
                            if (row.perHour) {
                                value = TextFormat.concat(new StringBuilder(), row.price, " /ч");
                            }
                            final var priceView = createTextView(ctx, value, R.style.Text_Body, row.perHour ? 18 : 14.5f);
                            priceView.setTypeface(FontLoader.load(ctx, R.font.pt_sans_pro_bold));
                            priceView.setGravity(Gravity.END);
                            rowLayout.addView(priceView);
                        }
                        plate.addView(rowLayout);
                    }
                }
            }

            // The discounts plate appears only for a non-empty list, with one bulleted line per
            // entry.
            if (prices.discounts != null && !prices.discounts.isEmpty()) {
                final var plate = addPlate(container, "Скидки и абонементы");
                for (String discount : prices.discounts) {
                    addText(plate, "•  " + discount);
                }
            }

            // Payment and free-cancellation rows share one untitled plate, created only if at
            // least one of them is present.
            if (prices.pay != null || prices.cancel != null) {
                final var plate = addPlate(container, null);
                if (prices.pay != null) {
                    addLabelValueRow(plate, "Оплата", prices.pay);
                }
                if (prices.cancel != null) {
                    addLabelValueRow(plate, "Бесплатная отмена", prices.cancel);
                }
            }
        }

        // The groups section needs a non-empty row list; with an empty list no header is drawn
        // either.
        if (card.groups != null && card.groups.rows != null && !card.groups.rows.isEmpty()) {
            final var groups = card.groups;
            addSectionHeader(container, "Группы", groups.incl);

            final var plate = addPlate(container, null);
            for (int i = 0; i < groups.rows.size(); i++) {
                final var group = groups.rows.get(i);
                if (i > 0) {
                    addDivider(plate);
                }

                final var groupColumn = createColumn(ctx);
                // The first group has no top padding because nothing sits above it; later groups
                // get 12dp so they sit evenly below their divider.
                groupColumn.setPadding(0, dp(ctx, i == 0 ? 0 : 12), 0, dp(ctx, 12));

                final var header = createRow(ctx);
                final var nameColumn = createColumn(ctx);
                nameColumn.addView(createTextView(ctx, group.name, R.style.Text_Section_Title, 16));
                if (group.note != null) {
                    nameColumn.addView(createTextView(ctx, group.note, R.style.Text_Meta, 13));
                }
                header.addView(nameColumn, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));

                // Price and its note stack in a right-aligned column next to the weighted name
                // column.
                if (group.price != null) {
                    final var priceColumn = createColumn(ctx);
                    priceColumn.setGravity(Gravity.END);
                    final var priceView = createTextView(ctx, group.price, R.style.Text_Body, 17);
                    priceView.setTypeface(FontLoader.load(ctx, R.font.pt_sans_pro_bold));
                    priceColumn.addView(priceView);
                    if (group.priceNote != null) {
                        priceColumn.addView(createTextView(ctx, group.priceNote, R.style.Text_Meta, 12));
                    }
                    header.addView(priceColumn);
                }
                groupColumn.addView(header);

                // days and time are joined with " · ", and a missing half is dropped; this same
                // string is later passed to the signup listener.
                final var when = joinWithDot(group.days, group.time);
                // Rank is shown only together with a coach; with no coach the placeholder is used
                // and rank is ignored, so the schedule line reads, for example, "Пн, Ср · 19:00 ·
                // coach, rank".
                final String who = group.coach != null
                        ? group.rank != null ? group.coach + ", " + group.rank : group.coach
                        : "тренер не указан";
                final var schedule = createTextView(ctx, joinWithDot(when, who), R.style.Text_Body_Muted, 13.5f);
                var scheduleParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                scheduleParams.topMargin = dp(ctx, 6);
                groupColumn.addView(schedule, scheduleParams);

                // Lists the cancelled dates in red under the schedule; an empty or null list adds
                // nothing.
                addCancelledNote(ctx, groupColumn, group.off, "занятий");

                // The trial signup button is outlined (not filled) and hands the listener the
                // group, the joined schedule string and code 8.
                if (group.signup != null) {
                    addActionButton(ctx, groupColumn, "Записаться на пробное", false,
                            new ScoreClickListener(listener, group, when, 8));
                }

                plate.addView(groupColumn);
            }
        }

        if (card.tours != null && !card.tours.isEmpty()) {
            final var tours = card.tours;
            addSectionHeader(container, "Турниры клуба", null);

            for (final var tour : tours) {
                final var plate = addPlate(container, null);

                final var row = createRow(ctx);

                // The badge is a rounded dark box of fixed 64dp width showing the day text and,
                // below it, the start time in the inverse color.
                final var badge = createColumn(ctx);
                badge.setGravity(Gravity.CENTER);
                final var badgeBackground = new GradientDrawable();
                badgeBackground.setColor(ctx.getColor(R.color.fg));
                badgeBackground.setCornerRadius(dp(ctx, 14));
                badge.setBackground(badgeBackground);
                badge.setPadding(dp(ctx, 8), dp(ctx, 8), dp(ctx, 8), dp(ctx, 8));

                // Commas are dropped so the days can wrap as words: "Пн, Ср, Пт" becomes "Пн Ср
                // Пт"; a missing value shows a dash.
                final String day = tour.days != null ? tour.days.replace(", ", " ") : "—";
                // Day strings longer than 8 characters drop from 14sp to 12.5sp, and the view is
                // limited to three lines so the badge stays compact.
                final var dayView = createTextView(ctx, day, R.style.Text_Body, tour.days != null && tour.days.length() > 8 ? 12.5f : 14);
                dayView.setMaxLines(3);
                dayView.setTextColor(ctx.getColor(R.color.fg_inverse));
                dayView.setGravity(Gravity.CENTER);
                badge.addView(dayView);

                if (tour.time != null) {
                    // Keep only the start time of a range
                    final var timeView = createTextView(ctx, tour.time.replaceFirst("–.*$", ""), R.style.Text_Meta, 12);
                    timeView.setTextColor(ctx.getColor(R.color.fg_inverse));
                    badge.addView(timeView);
                }
                // The badge keeps its fixed width while the content column takes the remaining
                // space through weight 1.
                row.addView(badge, new LinearLayout.LayoutParams(dp(ctx, 64), WRAP_CONTENT));

                final var content = createColumn(ctx);
                content.setPadding(dp(ctx, 12), 0, 0, 0);
                content.addView(createTextView(ctx, tour.name, R.style.Text_Section_Title, 16));
                if (tour.meta != null) {
                    content.addView(createTextView(ctx, tour.meta, R.style.Text_Meta, 13));
                }
                if (tour.note != null) {
                    final var noteView = createTextView(ctx, tour.note, R.style.Text_Body_Muted, 13.5f);
                    var noteParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    noteParams.topMargin = dp(ctx, 6);
                    content.addView(noteView, noteParams);
                }
                // Cancelled tournament dates come after the note and before the fee, so the fee
                // stays directly above the signup button.
                addCancelledNote(ctx, content, tour.off, "турнира");
                if (tour.fee != null) {
                    final var feeView = createTextView(ctx, tour.fee, R.style.Text_Body, 14);
                    var feeParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    feeParams.topMargin = dp(ctx, 8);
                    content.addView(feeView, feeParams);
                }
                // The tournament signup button is filled and hands the listener code 11 with the
                // tour.
                if (tour.signup != null) {
                    addActionButton(ctx, content, "Записаться", true,
                            new CallbackRunnable(listener, 11, tour));
                }
                row.addView(content, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));

                plate.addView(row);
            }
        }

        if (card.coaches != null && !card.coaches.isEmpty()) {
            final var coaches = card.coaches;
            addSectionHeader(container, "Тренеры", null);

            for (final var coach : coaches) {
                final var plate = addPlate(container, null);

                final var row = createRow(ctx);
                // The avatar slot is always 72dp square, whether it holds a photo or initials, so
                // the text columns line up across coaches.
                final int avatarSize = dp(ctx, 72);
                if (coach.photo != null) {
                    final var avatar = new ImageView(ctx);
                    avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    avatar.setOutlineProvider(new RoundOutlineProvider(dp(ctx, 16), 0));
                    avatar.setClipToOutline(true);
                    // Glide decodes the photo at the avatar's pixel size and center-crops it; the
                    // outline with clipping rounds the corners.
                    Glide.with(avatar).load(coach.photo).override(avatarSize, avatarSize).centerCrop().into(avatar);
                    row.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
                } else {
                    // Up to two initials from the coach's name
                    String name = coach.name != null ? coach.name : "?";
                    final var initials = new StringBuilder();
                    // Splitting on runs of whitespace after trim skips extra spaces; a three-word
                    // name yields the first letters of the first two words only, and a null name
                    // yields "?".
                    for (String part : name.trim().split("\\s+")) {
                        if (!part.isEmpty() && initials.length() < 2) {
                            initials.append(part.charAt(0));
                        }
                    }
                    // Initials are upper-cased, so a lowercase name still shows capitals.
                    final var avatar = createTextView(ctx, initials.toString().toUpperCase(), R.style.Text_Section_Title, 20);
                    avatar.setGravity(Gravity.CENTER);
                    avatar.setBackgroundResource(R.drawable.bg_coach_letter);
                    avatar.setTextColor(ctx.getColor(R.color.fg_primary));
                    row.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
                }

                final var content = createColumn(ctx);
                content.setPadding(dp(ctx, 14), 0, 0, 0);
                if (coach.rank != null) {
                    final var rankView = createTextView(ctx, coach.rank, R.style.Text_Meta, 12.5f);
                    rankView.setTextColor(ctx.getColor(R.color.fg_primary));
                    content.addView(rankView);
                }
                content.addView(createTextView(ctx, coach.name, R.style.Text_Section_Title, 16));
                if (coach.about != null) {
                    final var aboutView = createTextView(ctx, coach.about, R.style.Text_Body_Muted, 13.5f);
                    var aboutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    aboutParams.topMargin = dp(ctx, 4);
                    content.addView(aboutView, aboutParams);
                }

                final var footer = createRow(ctx);
                footer.setGravity(Gravity.CENTER_VERTICAL);
                // Without a price, the placeholder text is shown in the smaller meta style instead
                // of the body style.
                final String priceText = coach.price != null
                        ? TextFormat.concat(new StringBuilder(), coach.price, " за час")
                        : "Цену назовёт администратор";
                footer.addView(createTextView(ctx, priceText,
                        coach.price != null ? R.style.Text_Body : R.style.Text_Meta,
                        coach.price != null ? 14.5f : 12.5f), new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));
                // This signup control is a styled TextView, not a MaterialButton; its 44dp minimum
                // height keeps it easy to tap, and it hands the listener code 4 with the coach.
                if (coach.signup != null) {
                    final var signupButton = createTextView(ctx, "Записаться →", R.style.Text_Body, 14);
                    signupButton.setTextColor(ctx.getColor(R.color.fg));
                    signupButton.setTypeface(FontLoader.load(ctx, R.font.pt_sans_pro_bold));
                    signupButton.setMinHeight(dp(ctx, 44));
                    signupButton.setGravity(Gravity.CENTER_VERTICAL);
                    signupButton.setBackgroundResource(R.drawable.bg_coach_signup_button);
                    signupButton.setOnClickListener(new ValueClickListener(listener, 4, coach));
                    footer.addView(signupButton);
                }
                var footerParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                footerParams.topMargin = dp(ctx, 6);
                content.addView(footer, footerParams);
                row.addView(content, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));

                plate.addView(row);
            }
        }

        // A non-null hall always adds a section header, even when it has no specs, steps or note.
        if (card.hall != null) {
            final var hall = card.hall;
            final boolean hasSpecs = hall.specs != null && !hall.specs.isEmpty();
            final boolean hasSteps = hall.steps != null && !hall.steps.isEmpty();

            // Both lists give "Зал и дорога", specs alone give "Зал", and every other case,
            // including steps alone, gives "Как добраться".
            final String sectionTitle;
            if (hasSpecs && hasSteps) {
                sectionTitle = "Зал и дорога";
            } else if (hasSpecs) {
                sectionTitle = "Зал";
            } else {
                sectionTitle = "Как добраться";
            }
            addSectionHeader(container, sectionTitle, null);

            if (hasSteps) {
                final var plate = addPlate(container, null);
                for (int i = 0; i < hall.steps.size(); i++) {
                    final var step = hall.steps.get(i);
                    final var row = createRow(ctx);

                    final var dot = new View(ctx);
                    // Only the last step gets the accent dot, marking the end of the route.
                    dot.setBackgroundResource(i == hall.steps.size() - 1 ? R.drawable.bg_step_dot_accent : R.drawable.bg_step_dot);
                    var dotParams = new LinearLayout.LayoutParams(dp(ctx, 10), dp(ctx, 10));
                    dotParams.topMargin = dp(ctx, 5);
                    dotParams.setMarginEnd(dp(ctx, 12));
                    row.addView(dot, dotParams);

                    final var content = createColumn(ctx);
                    content.addView(createTextView(ctx, step.k, R.style.Text_Meta, 12.5f));
                    content.addView(createTextView(ctx, step.v, R.style.Text_Body_Muted, 14));
                    row.addView(content, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));

                    var rowParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    // Steps after the first get 12dp of top margin, so the first step sits flush
                    // with the plate's top.
                    if (i > 0) {
                        rowParams.topMargin = dp(ctx, 12);
                    }
                    plate.addView(row, rowParams);
                }
            }

            // Specs and the free-text note share one plate, which is created only if at least one
            // is present.
            if (hasSpecs || hall.note != null) {
                final var plate = addPlate(container, null);
                if (hasSpecs) {
                    for (final var spec : hall.specs) {
                        addLabelValueRow(plate, spec.k, spec.v);
                    }
                }
                if (hall.note != null) {
                    addText(plate, hall.note);
                }
            }
        }

        // News items share one plate, with dividers between them and the same first-item padding
        // rule as groups.
        if (card.news != null && !card.news.isEmpty()) {
            final var news = card.news;
            addSectionHeader(container, "Новости клуба", null);
            final var plate = addPlate(container, null);
            for (int i = 0; i < news.size(); i++) {
                final var item = news.get(i);
                if (i > 0) {
                    addDivider(plate);
                }
                final var itemColumn = createColumn(ctx);
                itemColumn.setPadding(0, dp(ctx, i == 0 ? 0 : 12), 0, dp(ctx, 12));
                if (item.date != null) {
                    String date = item.date;
                    // "yyyy-MM-dd..." becomes day and month name; left as is if it can't be parsed
                    try {
                        // Characters 5–6 give the month and 8–9 the day; parseInt drops the
                        // leading zero, so month "03" and day "07" give "7 марта". A string too
                        // short or a month outside 1–12 throws, and the raw string is shown.
                        date = Integer.parseInt(date.substring(8, 10))
                                + " " + monthNames[Integer.parseInt(date.substring(5, 7)) - 1];
                    } catch (Exception ignore) {}
                    itemColumn.addView(createTextView(ctx, date, R.style.Text_Meta, 12.5f));
                }
                itemColumn.addView(createTextView(ctx, item.title, R.style.Text_Section_Title, 15.5f));
                if (item.text != null) {
                    final var textView = createTextView(ctx, item.text, R.style.Text_Body_Muted, 14);
                    var textParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    textParams.topMargin = dp(ctx, 4);
                    itemColumn.addView(textView, textParams);
                }
                plate.addView(itemColumn);
            }
        }
    }

    /**
     * Adds a 44dp-high, wrap-width button 10dp below the previous child; the click goes through
     * RunnableClickListener, which receives the action and code 0.
     */
    public static void addActionButton(Context ctx, LinearLayout container, String text, boolean filled, Runnable action) {
        MaterialButton button = createButton(ctx, text, filled);
        var params = new LinearLayout.LayoutParams(WRAP_CONTENT, dp(ctx, 44));
        params.topMargin = dp(ctx, 10);
        container.addView(button, params);
        button.setOnClickListener(new RunnableClickListener(action, 0));
    }

    /**
     * Renders the dates joined by ", " followed by kind and "не будет", e.g. two dates with kind
     * "занятий" give "d1, d2 занятий не будет", in the danger color.
     */
    public static void addCancelledNote(Context ctx, LinearLayout container, List<String> dates, String kind) {
        if (dates == null || dates.isEmpty()) {
            return;
        }
        final var view = createTextView(ctx, String.join(", ", dates) + " " + kind + " не будет", R.style.Text_Meta, 12.5f);
        view.setTextColor(ctx.getColor(R.color.danger));
        var params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        params.topMargin = dp(ctx, 4);
        container.addView(view, params);
    }

    /**
     * A 1dp full-width line in the border color; callers add it between items, never before the
     * first.
     */
    public static void addDivider(Plate container) {
        Context ctx = container.getContext();
        var divider = new View(ctx);
        divider.setBackgroundColor(ctx.getColor(R.color.border));
        var params = new LinearLayout.LayoutParams(MATCH_PARENT, dp(ctx, 1));
        container.addView(divider, params);
    }

    /**
     * The 0.9 and 1.1 weights split the row width 45% to label and 55% to value, so values in one
     * plate start at the same x position.
     */
    public static void addLabelValueRow(Plate container, String label, String value) {
        Context ctx = container.getContext();
        final var row = createRow(ctx);
        row.setPadding(0, dp(ctx, 6), 0, dp(ctx, 6));
        row.addView(createTextView(ctx, label, R.style.Text_Meta, 13), new LinearLayout.LayoutParams(0, WRAP_CONTENT, 0.9f));
        final var valueView = createTextView(ctx, value, R.style.Text_Body, 14);
        row.addView(valueView, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.1f));
        container.addView(row);
    }

    /**
     * Section headers go directly into the container, outside any plate, with 20dp side padding.
     */
    public static void addSectionHeader(LinearLayout container, String title, String from) {
        Context ctx = container.getContext();
        final var header = createTextView(ctx, title, R.style.Text_Display, 22);
        // With a subtitle the title keeps only 2dp below it, and the subtitle supplies the 10dp
        // gap before the content.
        header.setPadding(dp(ctx, 20), dp(ctx, 18), dp(ctx, 20), from != null ? dp(ctx, 2) : dp(ctx, 10));
        container.addView(header);
        if (from != null) {
            final var fromView = createTextView(ctx, from, R.style.Text_Meta, 13);
            fromView.setPadding(dp(ctx, 20), 0, dp(ctx, 20), dp(ctx, 10));
            container.addView(fromView);
        }
    }

    /** Joins two parts with " · ", skipping a missing or empty one. */
    public static String joinWithDot(String first, String second) {
        // Sample cases: ("a","b") gives "a · b", ("a",null) gives "a", (null,"b") or ("","b")
        // gives "b", and (null,null) gives "". ("",null) also gives "".
        if (first != null && !first.isEmpty()) {
            if (second != null && !second.isEmpty()) {
                first = first + " · " + second;
            }
        } else if (second == null) {
            first = "";
        } else {
            first = second;
        }
        return first;
    }

    /**
     * Horizontal LinearLayout; children that use weight 1 with zero width take the leftover space.
     */
    public static LinearLayout createRow(Context ctx) {
        final var row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    public static LinearLayout createColumn(Context ctx) {
        final var column = new LinearLayout(ctx);
        column.setOrientation(LinearLayout.VERTICAL);
        return column;
    }

    /**
     * Without the zeroed vertical insets, MaterialButton adds its default top and bottom inset,
     * making the visible button shorter than the height its layout params set.
     */
    public static MaterialButton createButton(Context ctx, String text, boolean filled) {
        final var button = new MaterialButton(ctx, null);
        button.setText(text);
        button.setInsetTop(0);
        button.setInsetBottom(0);
        button.setAllCaps(false);
        // Filled buttons keep the theme's default colors; outlined ones get a surface background
        // tint and accent text.
        if (!filled) {
            button.setBackgroundTintList(ColorStateList.valueOf(ctx.getColor(R.color.bg_surface)));
            button.setTextColor(ctx.getColor(R.color.fg_accent));
        }
        return button;
    }


    /**
     * setTextSize(float) uses sp, so the sizes passed throughout scale with the user's font
     * setting.
     */
    public static TextView createTextView(Context ctx, CharSequence text, int style, float size) {
        final var view = new TextView(ctx);
        // The style is applied first so that the explicit size below overrides any size the style
        // sets.
        view.setTextAppearance(style);
        view.setTextSize(size);
        view.setText(text);
        return view;
    }

}
