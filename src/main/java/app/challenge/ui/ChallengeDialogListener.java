/*
 * Dialog button handler for the decline prompt. Mode 0 sends the "decline" action for its
 * challenge and any other mode sends "block". The dialog's button index is ignored, so only the
 * mode chooses the action.
 */
package app.challenge.ui;

import android.content.DialogInterface;

import ru.brarodex.app.data.model.Challenge;

public final class ChallengeDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ChallengesFragment fragment;
    public final Challenge challenge;

    public ChallengeDialogListener(ChallengesFragment challengesFragment, Challenge challenge, int mode) {
        this.mode = mode;
        this.fragment = challengesFragment;
        this.challenge = challenge;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                this.fragment.sendAction(this.challenge, "decline");
                return;
            default:
                this.fragment.sendAction(this.challenge, "block");
                return;
        }
    }
}
