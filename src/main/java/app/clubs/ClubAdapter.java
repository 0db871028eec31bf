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
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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

    public ClubAdapter(ClubsViewCallbacks clubsViewCallbacks) {
        this.listener = clubsViewCallbacks;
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
        String c3 = PluralUtils.join(" · ", new String[]{club.address, club.metro != null ? "м.\u00a0" + club.metro : null});
        TextView textView = (TextView) view.findViewById(R.id.address);
        // An empty joined text falls back to the district label, which can itself be null when
        // there is no district.
        if (c3.isEmpty()) {
            Player.District district = club.district;
            c3 = district != null ? district.label : null;
        }
        ViewUtils.setTextOrHide(textView, c3);
        TextView textView2 = (TextView) view.findViewById(R.id.price);
        TextView textView3 = (TextView) view.findViewById(R.id.price_lbl);
        Integer num = club.priceFrom;
        // A null or non-positive priceFrom hides the number (8 is GONE) and puts the two-line
        // "price at the club" label in its place. Otherwise (0 is VISIBLE) the formatted price
        // loses its ruble sign, and the label carries the "₽/hour" unit instead.
        if (num == null || num.intValue() <= 0) {
            textView2.setVisibility(8);
            textView3.setText("цена\nв клубе");
        } else {
            textView2.setVisibility(0);
            textView2.setText(PluralUtils.formatPrice(club.priceFrom.intValue()).replace("₽", "").trim());
            textView3.setText("₽/час");
        }
        TextView textView4 = (TextView) view.findViewById(R.id.hours);
        String str = club.hours;
        // z is true when the hours text says round-the-clock, ignoring case; z2 marks the open
        // state, which gets the green color and a dot prefix.
        boolean z = str != null && str.toLowerCase().contains("круглосуточно");
        String str2 = null;
        boolean z2 = false;
        int color = context.getColor(R.color.gray3);
        Club.Open open = club.open;
        if (open != null) {
            if (open.open) {
                // Open clubs show "Round-the-clock" when z holds, otherwise "Open" plus " до
                // closesAt" when a closing time is known.
                String str3 = z ? "Круглосуточно" : "Открыто" + (club.open.closesAt != null ? " до " + club.open.closesAt : "");
                color = context.getColor(R.color.green);
                z2 = true;
                str2 = str3;
            } else if (open.opensAt != null) {
                String str4 = "Откроется ";
                // opensIn 0 adds no day word, 1 adds "tomorrow", and any other or null value adds
                // opensDay when present. For example, opensIn=1 and opensAt "10:00" give
                // "Откроется завтра в 10:00".
                StringBuilder append = new StringBuilder().append(str4).append((club.open.opensIn != null && club.open.opensIn.intValue() == 0) ? "" : (club.open.opensIn == null || club.open.opensIn.intValue() != 1) ? club.open.opensDay != null ? club.open.opensDay + " " : "" : "завтра ");
                StringBuilder append2 = new StringBuilder("в ");
                Club.Open open2 = club.open;
                str2 = append.append(append2.append(open2.opensAt).toString()).toString();
            } else {
                // A null club.open leaves str2 null, so no status is drawn at all.
                str2 = "Закрыто";
            }
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Missing hours override the status entirely: "Hours not specified" is shown even when an
        // open status exists.
        if (club.hours == null || club.hours.isEmpty()) {
            spannableStringBuilder.append((CharSequence) "Часы работы не указаны");
        } else {
            if (str2 != null) {
                int length = spannableStringBuilder.length();
                spannableStringBuilder.append((CharSequence) (z2 ? "● " : "")).append((CharSequence) str2);
                // The medium font, 15dp size (true means dip) and color cover only the status
                // text; flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text appended later does not
                // inherit them.
                spannableStringBuilder.setSpan(new TypefaceSpan(FontLoader.load(context, R.font.roboto_medium)), length, spannableStringBuilder.length(), 33);
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(15, true), length, spannableStringBuilder.length(), 33);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), length, spannableStringBuilder.length(), 33);
                if (z2) {
                    // Smaller dot in front of the "open" status
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(11, true), length, length + 1, 33);
                }
            }
            // The raw hours follow the status unless the status already reads round-the-clock. For
            // example, an open club with closesAt "02:00" and hours "10:00–02:00" gives "● Открыто
            // до 02:00 · 10:00–02:00".
            if (!z || !z2) {
                spannableStringBuilder.append((CharSequence) (str2 == null ? "" : " · ")).append((CharSequence) club.hours);
            }
        }
        textView4.setText(spannableStringBuilder);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.chips);
        // Clears chips left over from the previous club on a recycled view.
        linearLayout.removeAllViews();
        if (club.tables != null && club.tables.intValue() > 0) {
            addChip(linearLayout, club.tables + " " + PluralUtils.pluralForm(club.tables, "стол", "стола", "столов"));
        }
        if (club.yandexRating != null) {
            // Locale.ROOT fixes the decimal dot, which is then turned into a comma: 4.5 becomes
            // "4,5 ★".
            addChip(linearLayout, String.format(Locale.ROOT, "%.1f", new Object[]{club.yandexRating}).replace('.', ',') + " ★");
        }
        int i = club.players;
        if (i > 0) {
            addChip(linearLayout, PluralUtils.formatCount(i, "игрок", "игрока", "игроков"));
        }
        int i2 = club.offers;
        if (i2 > 0) {
            addChip(linearLayout, PluralUtils.formatCount(i2, "игра на дату", "игры на дату", "игр на дату"));
        }
        // The chip row is hidden when none of the four conditions added a chip.
        linearLayout.setVisibility(linearLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a single-line, centered (gravity 17) caption chip that wraps its width (-2), is 26dp
     * tall and has 10dp side padding. A 6dp end margin separates it from the next chip.
     */
    public static void addChip(LinearLayout linearLayout, String str) {
        Context context = linearLayout.getContext();
        TextView textView = new TextView(context);
        textView.setText(str);
        textView.setTextAppearance(R.style.TextView_Caption);
        textView.setGravity(17);
        textView.setBackgroundResource(R.drawable.bg_chip);
        textView.setPadding(ViewUtils.dp(context, 10.0f), 0, ViewUtils.dp(context, 10.0f), 0);
        textView.setMaxLines(1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, ViewUtils.dp(context, 26.0f));
        layoutParams.setMarginEnd(ViewUtils.dp(context, 6.0f));
        linearLayout.addView(textView, layoutParams);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // Type 0 means a header and 1 a club; onCreateViewHolder relies on the same values.
        return !(this.items.get(i) instanceof SectionHeader) ? 1 : 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Object obj = this.items.get(i);
        if (obj instanceof SectionHeader) {
            ((ResultViewHolder) viewHolder).bind((SectionHeader) obj);
            return;
        }
        Club club = (Club) obj;
        View view = viewHolder.itemView;
        bindClub(view, club);
        // Set again on every bind so that the chevron always reports the club currently shown.
        view.findViewById(R.id.chevron).setOnClickListener(new ValueClickListener(this, 3, club));
        view.setOnClickListener(new ValueClickListener(this, 3, club));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // Headers must get a ResultViewHolder because onBindViewHolder casts to it. Club rows use
        // only itemView, so the RefreshListener holder just wraps the inflated item_club.
        return i == 0 ? new ResultViewHolder(from.inflate(R.layout.item_section_header, viewGroup, false)) : new OptionHolder(from.inflate(R.layout.item_club, viewGroup, false));
    }
}
