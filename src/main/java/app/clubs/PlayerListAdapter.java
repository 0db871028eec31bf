/*
 * The rows of the players list (PlayersFragment): each item is a Player, or a
 * PlayersPage.Nearest (a near match, drawn with what did not match). Rows use item_player and
 * PlayerViewHolder; a tap goes to PlayerClickListener kind 0, which reaches the PlayersFragment
 * through listener and opens the player.
 */
package app.clubs;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.booking2.PlayerClickListener;
import app.booking2.PlayerViewHolder;
import app.map.MapTapListener;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Player;
import ru.brarodex.app.data.model.PlayersPage;

public final class PlayerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Holds the PlayersFragment (its fragment field). */
    public final MapTapListener listener;
    public final ArrayList<Object> items = new ArrayList<>();

    public PlayerListAdapter(MapTapListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        Player player;
        String mismatch = null;
        if (item instanceof PlayersPage.Nearest) {
            PlayersPage.Nearest nearest = (PlayersPage.Nearest) item;
            player = nearest.player;
            mismatch = nearest.misses != null ? String.join(", ", nearest.misses) : null;
        } else {
            player = (Player) item;
        }
        ((PlayerViewHolder) holder).bind(player, mismatch);
        holder.itemView.setOnClickListener(new PlayerClickListener(this, 0, player));
    }

    /** Redraws the list after the items changed. */
    public void refresh() {
        notifyDataSetChanged();
    }
}
