/*
 * Deferred task that opens the score dialog for its challenge. All three mode branches make the
 * same call, so the mode passed in does not change what runs.
 */
package app.challenge.ui;

import ru.brarodex.app.data.model.Challenge;

public final class ChallengeRunnable implements Runnable {
    public final int mode;
    public final ChallengesFragment fragment;
    public final Challenge challenge;

    public ChallengeRunnable(ChallengesFragment challengesFragment, Challenge challenge, int mode) {
        this.mode = mode;
        this.fragment = challengesFragment;
        this.challenge = challenge;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.fragment.openScoreDialog(this.challenge);
                return;
            case 1:
                this.fragment.openScoreDialog(this.challenge);
                return;
            default:
                this.fragment.openScoreDialog(this.challenge);
                return;
        }
    }
}
