/*
 * Keeps a mutable list of mutual-match entries that callers fill directly, and turns each entry
 * into a MatchViewHolder. onCreateViewHolder inflates the match-card layout, onBindViewHolder
 * copies the entry's player and reasons into the card and attaches a click listener that carries
 * the entry, and getItemCount reports the list size.
 */
package app.booking2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.ValueClickListener;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Home;

/** Список мэтчей взаимности. */
public final class MatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final PlayersFragmentRenderer listener;
    public final ArrayList<Home.MatchFor> items = new ArrayList<>();

    public MatchAdapter(PlayersFragmentRenderer listener) {
        this.listener = listener;
    }

    @Override public final int getItemCount() { return items.size(); }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vt) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match, parent, false);
        return new MatchViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int i) {
        MatchViewHolder vh = (MatchViewHolder) h;
        Home.MatchFor it = items.get(i);
        String rating = String.valueOf(it.player.rating);
        vh.ratingView.setText(rating);
        // A source of "SELF" is shown as the Russian word for self-assessment; any other source
        // string is shown unchanged.
        vh.sourceView.setText("SELF".equals(it.player.ratingSource) ? "самооценка" : it.player.ratingSource);
        String name = it.player.shortName != null ? it.player.shortName : it.player.name;
        vh.nameView.setText(name);
        vh.initialsView.setText(PlayerViewHolder.initialsOf(name));
        vh.levelView.setText(it.player.level);
        // Null or empty reasons fall back to a fixed "mutual by level" text. Otherwise the reasons
        // are joined, so ["level", "time"] becomes "level · time".
        String reasons = it.reasons == null || it.reasons.isEmpty()
                ? "Взаимно по уровню" : String.join(" · ", it.reasons);
        vh.reasonsView.setText(reasons);
        vh.itemView.setOnClickListener(new ValueClickListener(this, 29, it));
    }

    /** Redraws every card after callers changed items. */
    public final void refresh() {
        notifyDataSetChanged();
    }
}
