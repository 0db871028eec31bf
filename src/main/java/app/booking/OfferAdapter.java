/*
 * RecyclerView adapter for the Offer objects in offers. Each row is inflated from item_game and
 * bound by AppHelpers.bindOfferView with the compact flag and the owning GamesFragment. Callers
 * change offers and compact directly, so they must notify the adapter before rows redraw.
 */
package app.booking;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.support.AppHelpers;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Offer;
import ru.brarodex.app.ui.games.GamesFragment;

public final class OfferAdapter extends RecyclerView.Adapter {
    /**
     * Read at bind time, so a change affects only rows bound after it.
     */
    public boolean compact;
    public final ArrayList offers = new ArrayList<>();
    public final GamesFragment fragment;

    public OfferAdapter(GamesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getItemCount() {
        return this.offers.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new GameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GameViewHolder holder = (GameViewHolder) viewHolder;
        // offers is a raw list, so any element that is not an Offer makes this cast throw.
        Offer offer = (Offer) this.offers.get(position);
        AppHelpers.bindOfferView(holder.itemView, offer, this.compact, this.fragment);
    }

    /** Redraws every row after callers changed offers or compact. */
    public final void refresh() {
        notifyDataSetChanged();
    }
}
