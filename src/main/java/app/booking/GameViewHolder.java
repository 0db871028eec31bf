/*
 * Holder with no fields of its own; OfferAdapter binds game items through its itemView.
 */
package app.booking;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GameViewHolder extends RecyclerView.ViewHolder {
    public GameViewHolder(View view) {
        super(view);
    }
}
