/*
 * Fills a RecyclerView with a mixed list of section headers and clubs, and draws each club as a
 * card with its name, address, price, opening status and a row of chips. getItemViewType sends
 * SectionHeader entries to type 0 and everything else to type 1, and onCreateViewHolder inflates
 * the matching layout. onBindViewHolder then either hands the header to ResultViewHolder or casts
 * the item to Club and fills the card through the static bindClub. The public items list is read
 * on every count, type and bind call, so the adapter always reflects its current contents.
 */
package app.clubs;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import app.booking2.ResultViewHolder;
import app.booking2.SectionHeader;
import app.fonts.FontLoader;
import android.text.style.TypefaceSpan;
import app.ui.listeners.ValueClickListener;
import app.util.PluralUtils;
import app.util.ViewUtils;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Club;
import ru.brarodex.app.data.model.Player;

public final class ClubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list of SectionHeader and Club objects; any other element type fails the Club cast in
     * onBindViewHolder.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Handed to every chevron click listener together with the bound club.
     */
    public final ClubsViewCallbacks listener;

    public ClubAdapter(ClubsViewCallbacks listener) {
        this.listener = listener;
    }

    /**
     * Works only through view ids, so it fits any view inflated from item_club. Recycled views
     * keep old state, so every field is set, shown or hidden again on each call.
     */
    public static void bindClub(View view, Club club) {
        Context context = view.getContext();
        ((TextView) view.findViewById(R.id.name)).setText(club.name);
        // Joins the address and "м." plus the metro name with a middle dot; a non-breaking space
        // keeps "м." on the same line as the station name.
        String address = PluralUtils.join(" · ", new String[]{club.address, club.metro != null ? "м.\u00a0" + club.metro : null});
        TextView addressView = view.findViewById(R.id.address);
        // An empty joined text falls back to the district label, which can itself be null when
        // there is no district.
        if (address.isEmpty()) {
            Player.District district = club.district;
            address = district != null ? district.label : null;
        }
        ViewUtils.setTextOrHide(addressView, address);
        TextView priceView = view.findViewById(R.id.price);
        TextView priceLabel = view.findViewById(R.id.price_lbl);
        Integer price = club.priceFrom;
        // A null or non-positive priceFrom hides the number and puts the two-line
        // "price at the club" label in its place. Otherwise the formatted price
        // loses its ruble sign, and the label carries the "₽/hour" unit instead.
        if (price == null || price.intValue() <= 0) {
            priceView.setVisibility(View.GONE);
            priceLabel.setText("цена\nв клубе");
        } else {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(PluralUtils.formatPrice(club.priceFrom.intValue()).replace("₽", "").trim());
            priceLabel.setText("₽/час");
        }
        TextView hoursView = view.findViewById(R.id.hours);
        String hours = club.hours;
        // roundTheClock is true when the hours text says round-the-clock, ignoring case; isOpen marks the open
        // state, which gets the green color and a dot prefix.
        boolean roundTheClock = hours != null && hours.toLowerCase().contains("круглосуточно");
        String status = null;
        boolean isOpen = false;
        int color = context.getColor(R.color.gray3);
        Club.Open open = club.open;
        if (open != null) {
            if (open.open) {
                // Open clubs show "Round-the-clock" when roundTheClock holds, otherwise "Open" plus " до
                // closesAt" when a closing time is known.
                String openText = roundTheClock ? "Круглосуточно" : "Открыто" + (club.open.closesAt != null ? " до " + club.open.closesAt : "");
                color = context.getColor(R.color.green);
                isOpen = true;
                status = openText;
            } else if (open.opensAt != null) {
                String opensPrefix = "Откроется ";
                // opensIn 0 adds no day word, 1 adds "tomorrow", and any other or null value adds
                // opensDay when present. For example, opensIn=1 and opensAt "10:00" give
                // "Откроется завтра в 10:00".
                StringBuilder opensWhen = new StringBuilder().append(opensPrefix).append((club.open.opensIn != null && club.open.opensIn.intValue() == 0) ? "" : (club.open.opensIn == null || club.open.opensIn.intValue() != 1) ? club.open.opensDay != null ? club.open.opensDay + " " : "" : "завтра ");
                StringBuilder opensTime = new StringBuilder("в ");
                status = opensWhen.append(opensTime.append(club.open.opensAt).toString()).toString();
            } else {
                // A null club.open leaves status null, so no status is drawn at all.
                status = "Закрыто";
            }
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        // Missing hours override the status entirely: "Hours not specified" is shown even when an
        // open status exists.
        if (club.hours == null || club.hours.isEmpty()) {
            text.append("Часы работы не указаны");
        } else {
            if (status != null) {
                int start = text.length();
                text.append((isOpen ? "● " : "")).append(status);
                // The medium font, 15dp size (true means dip) and color cover only the status
                // text; with SPAN_EXCLUSIVE_EXCLUSIVE, text appended later does not
                // inherit them.
                text.setSpan(new TypefaceSpan(FontLoader.load(context, R.font.roboto_medium)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new AbsoluteSizeSpan(15, true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (isOpen) {
                    // Smaller dot in front of the "open" status
                    text.setSpan(new AbsoluteSizeSpan(11, true), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // The raw hours follow the status unless the status already reads round-the-clock. For
            // example, an open club with closesAt "02:00" and hours "10:00–02:00" gives "● Открыто
            // до 02:00 · 10:00–02:00".
            if (!roundTheClock || !isOpen) {
                text.append((status == null ? "" : " · ")).append(club.hours);
            }
        }
        hoursView.setText(text);
        LinearLayout chips = view.findViewById(R.id.chips);
        // Clears chips left over from the previous club on a recycled view.
        chips.removeAllViews();
        if (club.tables != null && club.tables.intValue() > 0) {
            addChip(chips, club.tables + " " + PluralUtils.pluralWord(club.tables, "стол", "стола", "столов"));
        }
        if (club.yandexRating != null) {
            // Locale.ROOT fixes the decimal dot, which is then turned into a comma: 4.5 becomes
            // "4,5 ★".
            addChip(chips, String.format(Locale.ROOT, "%.1f", new Object[]{club.yandexRating}).replace('.', ',') + " ★");
        }
        int players = club.players;
        if (players > 0) {
            addChip(chips, PluralUtils.plural(players, "игрок", "игрока", "игроков"));
        }
        int offers = club.offers;
        if (offers > 0) {
            addChip(chips, PluralUtils.plural(offers, "игра на дату", "игры на дату", "игр на дату"));
        }
        // The chip row is hidden when none of the four conditions added a chip.
        chips.setVisibility(chips.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a single-line, centered caption chip that wraps its width, is 26dp
     * tall and has 10dp side padding. A 6dp end margin separates it from the next chip.
     */
    public static void addChip(LinearLayout row, String text) {
        Context context = row.getContext();
        TextView chip = new TextView(context);
        chip.setText(text);
        chip.setTextAppearance(R.style.TextView_Caption);
        chip.setGravity(Gravity.CENTER);
        chip.setBackgroundResource(R.drawable.bg_chip);
        chip.setPadding(ViewUtils.dp(context, 10.0f), 0, ViewUtils.dp(context, 10.0f), 0);
        chip.setMaxLines(1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dp(context, 26.0f));
        params.setMarginEnd(ViewUtils.dp(context, 6.0f));
        row.addView(chip, params);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int position) {
        // Type 0 means a header and 1 a club; onCreateViewHolder relies on the same values.
        return !(this.items.get(position) instanceof SectionHeader) ? 1 : 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = this.items.get(position);
        if (item instanceof SectionHeader) {
            ((ResultViewHolder) holder).bind((SectionHeader) item);
            return;
        }
        Club club = (Club) item;
        View view = holder.itemView;
        bindClub(view, club);
        // Set again on every bind so that the chevron always reports the club currently shown.
        view.findViewById(R.id.chevron).setOnClickListener(new ValueClickListener(this, 3, club));
        view.setOnClickListener(new ValueClickListener(this, 3, club));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Headers must get a ResultViewHolder because onBindViewHolder casts to it. Club rows use
        // only itemView, so the plain ClubRowHolder just wraps the inflated item_club.
        return viewType == 0 ? new ResultViewHolder(inflater.inflate(R.layout.item_section_header, parent, false)) : new ClubRowHolder(inflater.inflate(R.layout.item_club, parent, false));
    }
}
