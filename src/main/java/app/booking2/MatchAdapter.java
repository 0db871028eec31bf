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
    public final PlayersFragmentRenderer renderer;
    public final ArrayList<Home.MatchFor> items = new ArrayList<>();

    public MatchAdapter(PlayersFragmentRenderer renderer) {
        this.renderer = renderer;
    }

    @Override public final int getItemCount() { return items.size(); }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match, parent, false);
        return new MatchViewHolder(row);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MatchViewHolder vh = (MatchViewHolder) holder;
        Home.MatchFor match = items.get(position);
        String rating = String.valueOf(match.player.rating);
        vh.ratingView.setText(rating);
        // A source of "SELF" is shown as the Russian word for self-assessment; any other source
        // string is shown unchanged.
        vh.sourceView.setText("SELF".equals(match.player.ratingSource) ? "самооценка" : match.player.ratingSource);
        String name = match.player.shortName != null ? match.player.shortName : match.player.name;
        vh.nameView.setText(name);
        vh.initialsView.setText(PlayerViewHolder.initialsOf(name));
        vh.levelView.setText(match.player.level);
        // Null or empty reasons fall back to a fixed "mutual by level" text. Otherwise the reasons
        // are joined, so ["level", "time"] becomes "level · time".
        String reasons = match.reasons == null || match.reasons.isEmpty()
                ? "Взаимно по уровню" : String.join(" · ", match.reasons);
        vh.reasonsView.setText(reasons);
        vh.itemView.setOnClickListener(new ValueClickListener(this, 29, match));
    }

    /** Redraws every card after callers changed items. */
    public final void refresh() {
        notifyDataSetChanged();
    }
}
