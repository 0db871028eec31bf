/*
 * Adds or removes game rows in ScoreDialogFragment. Mode 0 appends an entry and any other mode
 * drops the last one; both then rebuild the views so the screen matches games.
 */
package app.challenge.ui;

import android.view.View;

import java.util.ArrayList;

public final class ListEditClickListener implements View.OnClickListener {
    public final int mode;
    public final ScoreDialogFragment host;

    public ListEditClickListener(ScoreDialogFragment scoreDialog, int mode) {
        this.mode = mode;
        this.host = scoreDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                ScoreDialogFragment scoreDialog = this.host;
                // The new entry is null, so code reading games must accept null entries.
                scoreDialog.games.add(null);
                scoreDialog.rebuildViews();
                break;
            }
            default: {
                ScoreDialogFragment scoreDialog = this.host;
                ArrayList games = scoreDialog.games;
                // Always the last entry; on an empty list remove(-1) throws
                // IndexOutOfBoundsException, so this must only be reachable while games has
                // entries.
                games.remove(games.size() - 1);
                scoreDialog.rebuildViews();
                break;
            }
        }
    }
}
