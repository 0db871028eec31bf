/*
 * One listener class for several screens; the kind given with the target fragment picks what it
 * does. Kind 3 (ClubFragment) and kind 9 (PlayerFragment) handle the offer cards on a club page and
 * on a player page: on the club page a tap on a card or its reply button opens the offer's player
 * with the offer; on the player page (where the offers are that player's own) the reply button opens
 * the challenge form for the offer. Kind 4 (ClubsMapFragment) receives taps on the map: a tap on
 * empty map closes the club card.
 */
package app.map;

import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.util.GeoPoint;

import app.booking.OfferActions;
import ru.brarodex.app.data.model.Offer;
import ru.brarodex.app.ui.clubs.ClubFragment;
import ru.brarodex.app.ui.clubs.ClubsMapFragment;
import ru.brarodex.app.ui.players.PlayerFragment;

public final class MapTapListener implements OfferActions, MapEventsReceiver {
    public final Object target;
    public final int kind;

    public MapTapListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(Offer offer) {
        switch (kind) {
            case 3:
                openOffer(offer);
                return;
            case 9:
                ((PlayerFragment) target).openChallenge(offer);
                return;
            default:
        }
    }

    /** Nothing on these pages: an own offer is deleted from the games list. */
    @Override
    public void onDeleteRequest(Offer offer) {
    }

    @Override
    public void openOffer(Offer offer) {
        if (kind == 3) ((ClubFragment) target).openPlayer(offer.player, offer.id);
    }

    @Override
    public boolean singleTapConfirmedHelper(GeoPoint point) {
        if (kind != 4) return false;
        ((ClubsMapFragment) target).showClub(null);
        return true;
    }

    @Override
    public boolean longPressHelper(GeoPoint point) {
        return false;
    }
}
