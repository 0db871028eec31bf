/*
 * One click listener serving several screens, chosen by mode. Modes 0 and 1 replace one entry of
 * the challenge ScoreDialogFragment.games with the int[] payload and rebuild the views. Any other
 * mode treats the target as the tournament ScoreDialogFragment: it stores index as minSets and
 * refreshes the TextView passed as payload. The target and payload types must match the mode, or
 * the casts throw ClassCastException.
 */
package app.challenge.ui;

import android.view.View;
import android.widget.TextView;

import app.ui.base.FormTarget;

public final class SwitchClickListener implements View.OnClickListener {
    public final int mode;
    public final FormTarget target;
    public final int index;
    /**
     * Its type depends on mode: int[] for modes 0 and 1, and a TextView otherwise.
     */
    public final Object payload;

    public SwitchClickListener(FormTarget clickTarget, int index, Object payload, int mode) {
        this.mode = mode;
        this.target = clickTarget;
        this.index = index;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // Modes 0 and 1 run the same code.
        switch (this.mode) {
            case 0: {
                ScoreDialogFragment scoreDialog = (ScoreDialogFragment) this.target;
                scoreDialog.games.set(this.index, (int[]) this.payload);
                scoreDialog.rebuildViews();
                break;
            }
            case 1: {
                ScoreDialogFragment scoreDialog = (ScoreDialogFragment) this.target;
                scoreDialog.games.set(this.index, (int[]) this.payload);
                scoreDialog.rebuildViews();
                break;
            }
            default: {
                app.ui.tournament.ScoreDialogFragment tournamentDialog = (app.ui.tournament.ScoreDialogFragment) this.target;
                // In this mode index is not a list position but the value stored as minSets.
                tournamentDialog.minSets = this.index;
                tournamentDialog.updateScoreText((TextView) this.payload);
                break;
            }
        }
    }
}
