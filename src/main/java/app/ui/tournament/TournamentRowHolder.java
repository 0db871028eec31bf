/*
 * A plain ItemHolder for one tournament row view; TournamentRowAdapter binds it.
 */
package app.ui.tournament;

import android.view.View;

import recycler.ItemHolder;

public final class TournamentRowHolder extends ItemHolder {
    public TournamentRowHolder(final View itemView) {
        super(itemView);
    }
}
