/*
 * Account screen actions that need no screen reference. Kind 1 is the "Обзор" tab, which is the
 * tab already shown, so a tap on it does nothing. Kind 2 is the retry after a failed profile load:
 * it loads /me again, and the account screen, which observes that data, redraws when it arrives.
 */
package app.overview;

import app.network2.DataRepository;

public final class OverviewAction implements Runnable {
    public final int kind;

    public OverviewAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                return;
            default:
                DataRepository.instance.loadMe(true, null);
        }
    }
}
