/*
 * Receives the server's reply once a score from ScoreDialogFragment has been saved.
 */
package app.ui.tournament;

import ru.brarodex.app.data.model.Generic;

public interface ScoreSavedListener {
   void onScoreSaved(Generic.Ok ok);
}
