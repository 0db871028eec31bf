/*
 * Reacts to observed changes for GamesFragment by reloading its games, with kind choosing the
 * behavior. Both kinds act only when a page is already loaded. Kind 0 discards that page before
 * reloading, while other kinds also require the fragment to be resumed.
 */
package app.booking;

import androidx.lifecycle.Observer;

import ru.brarodex.app.ui.games.GamesFragment;

/**
 * Наблюдатель для GamesFragment: kind 0 сбрасывает загруженную страницу и загружает её заново,
 * иначе перезагружает страницу, если она загружена и фрагмент активен.
 */
public final class GamesObserver implements Observer {

    public final GamesFragment fragment;

    /** Какое действие выполняет наблюдатель. */
    public final int kind;

    public GamesObserver(GamesFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: {
                // With nothing loaded yet there is nothing to reset, so the change is ignored.
                if (fragment.gamesPage != null) {
                    fragment.gamesPage = null;
                    fragment.loadGames();
                }
                break;
            }
            default: {
                // A fragment that is not resumed skips the reload.
                if (fragment.gamesPage != null && fragment.isResumed()) {
                    fragment.loadGames();
                }
                break;
            }
        }
    }
}
