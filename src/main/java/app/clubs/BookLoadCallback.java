/*
 * Receives the reply to loadBook: a book is handed to showBook, while an error clears the screen
 * and leaves only the table-request title and the error message as a label.
 */
package app.clubs;

import app.core.ApiCallback;
import app.network2.ApiException;

import ru.brarodex.app.data.model.ClubCard;

public final class BookLoadCallback extends ApiCallback {
    public final BookingFragment owner;

    public BookLoadCallback(final BookingFragment owner, final BookingFragment fragment) {
        super(fragment);
        this.owner = owner;
    }

    @Override
    public final void onError(final ApiException ex) {
        final BookingFragment owner = this.owner;
        owner.container.removeAllViews();
        owner.addTitle("Заявка на стол", null);
        owner.addSectionLabel(ex.getMessage());
    }

    @Override
    public final void onSuccess(final Object result) {
        owner.showBook((ClubCard.Book)result);
    }
}
