/*
 * The tournament page's self-refresh. Kind 9, the only kind in use: reloads the page silently and
 * posts itself again 15 s later on the page's handler, so the page keeps itself current while it
 * is resumed; onPause takes it off the handler.
 */
package tasks;

import ru.brarodex.app.ui.tournaments.TournamentFragment;

public final class DelayedTask implements Runnable {
    public final TournamentFragment fragment;
    public final int kind;

    public DelayedTask(TournamentFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        fragment.loadTournament(true);
        fragment.handler.postDelayed(this, 15_000);
    }
}
