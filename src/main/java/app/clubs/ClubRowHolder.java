/*
 * Holds a club row view for ClubAdapter, adding no state.
 */
package app.clubs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ClubRowHolder extends RecyclerView.ViewHolder {
    public ClubRowHolder(final View itemView) {
        super(itemView);
    }
}
