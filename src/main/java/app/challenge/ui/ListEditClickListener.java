/*
 * Adds or removes game rows in ChallengeScoreFragment. Mode 0 appends an entry and any other mode
 * drops the last one; both then rebuild the views so the screen matches games.
 */
package app.challenge.ui;

import android.view.View;

import java.util.ArrayList;

public final class ListEditClickListener implements View.OnClickListener {
    public final int mode;
    public final ScoreDialogFragment host;

    public ListEditClickListener(ScoreDialogFragment challengeScoreFragment, int i) {
        this.mode = i;
        this.host = challengeScoreFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                ScoreDialogFragment challengeScoreFragment = this.host;
                // The new entry is null, so code reading games must accept null entries.
                challengeScoreFragment.games.add(null);
                challengeScoreFragment.rebuildViews();
                break;
            }
            default: {
                ScoreDialogFragment challengeScoreFragment2 = this.host;
                ArrayList arrayList = challengeScoreFragment2.games;
                // Always the last entry; on an empty list remove(-1) throws
                // IndexOutOfBoundsException, so this must only be reachable while games has
                // entries.
                arrayList.remove(arrayList.size() - 1);
                challengeScoreFragment2.rebuildViews();
                break;
            }
        }
    }
}
