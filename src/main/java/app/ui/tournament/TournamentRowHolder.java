/*
 * A plain ItemHolder for one tournament row view; TournamentRowAdapter binds it.
 */
package app.ui.tournament;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class TournamentRowHolder extends RecyclerView.ViewHolder {
    public TournamentRowHolder(final View itemView) {
        super(itemView);
    }
}
