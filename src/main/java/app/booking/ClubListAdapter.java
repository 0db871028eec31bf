/*
 * The list of ClubPickerFragment: its items are district headings (String) and clubs
 * (Catalog.ClubBrief) in the order filterClubs put them. A club row shows the name, then address,
 * metro and tables, and a mark on the club chosen before (fragment.selectedId). A tap on a club
 * hands it to ChoiceClickListener kind 3, which gives it to the group editor and closes the sheet.
 */
package app.booking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.ChoiceClickListener;
import app.util.PluralUtils;
import app.util.ViewUtils;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Catalog;

public final class ClubListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ClubPickerFragment fragment;
    /** The picker's search field; its keyboard is closed when a club is picked. */
    public final EditText search;

    public ClubListAdapter(ClubPickerFragment fragment, EditText search) {
        this.fragment = fragment;
        this.search = search;
    }

    @Override
    public int getItemCount() {
        return fragment.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return fragment.items.get(position) instanceof String ? R.layout.item_picker_district : R.layout.item_picker_club;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = fragment.items.get(position);
        View row = holder.itemView;
        if (item instanceof String) {
            ((TextView) row.findViewById(R.id.title)).setText((String) item);
            return;
        }
        Catalog.ClubBrief club = (Catalog.ClubBrief) item;
        ((TextView) row.findViewById(R.id.club_name)).setText(club.name);
        ViewUtils.setTextOrHide(row.findViewById(R.id.club_details), PluralUtils.join(" · ", club.address,
                club.metro != null ? "м.\u00a0" + club.metro : null,
                club.tables != null ? PluralUtils.plural(club.tables, "стол", "стола", "столов") : null));
        ViewUtils.setVisible(row.findViewById(R.id.club_check), fragment.selectedId != null && fragment.selectedId == club.id);
        row.setOnClickListener(new ChoiceClickListener(this, search, club, 3));
    }

    /** Redraws the list after filterClubs rebuilt the items. */
    public void refresh() {
        notifyDataSetChanged();
    }
}
