/*
 * Click listener of an offer card (AppHelpers.bindOfferView): action 0 is the reply button, 1 the
 * delete button of one's own offer, 2 a tap on the card; each goes to the screen's OfferActions.
 */
package callbacks;

import android.view.View;

import app.booking.OfferActions;
import ru.brarodex.app.data.model.Offer;

public final class OfferClickListener implements View.OnClickListener {
    public final OfferActions actions;
    public final Offer offer;
    public final int action;

    public OfferClickListener(OfferActions actions, Offer offer, int action) {
        this.actions = actions;
        this.offer = offer;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                actions.onClick(offer);
                return;
            case 1:
                actions.onDeleteRequest(offer);
                return;
            default:
                actions.openOffer(offer);
        }
    }
}
