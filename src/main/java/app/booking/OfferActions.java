/*
 * What an offer card (AppHelpers.bindOfferView) asks its screen to do: the reply button, the
 * delete button of one's own offer, and a tap on the card itself.
 */
package app.booking;

import ru.brarodex.app.data.model.Offer;

public interface OfferActions {
    /** The reply ("message") button. */
    void onClick(Offer offer);

    /** The delete button, shown on one's own offers. */
    void onDeleteRequest(Offer offer);

    /** A tap on the card. */
    void openOffer(Offer offer);
}
