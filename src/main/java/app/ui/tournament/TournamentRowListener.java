/*
 * Told when a tournament row is tapped, to open that tournament.
 */
package app.ui.tournament;

import ru.brarodex.app.data.model.TournamentRow;

public interface TournamentRowListener {
    void onRowClick(TournamentRow row);
}
