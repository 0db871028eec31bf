/*
 * The account screen's row for a profile in another city: running it makes that city the current
 * one. The repository stores the slug, reloads the catalog and republishes the city, and the
 * account screen, which observes the city, redraws with that city's profile on the card.
 */
package app.profile;

import app.network2.DataRepository;

import ru.brarodex.app.data.model.Me;

public final class CitySwitchAction implements Runnable {
    public final Me.MyProfile profile;

    public CitySwitchAction(Me.MyProfile profile) {
        this.profile = profile;
    }

    @Override
    public final void run() {
        DataRepository.instance.setCity(profile.city, null);
    }
}
