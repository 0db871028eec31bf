/*
 * Tests whether one book group's table list holds the fragment's current tableId; showBook uses it
 * to decide whether that choice still exists.
 */
package app.clubs;

import java.util.function.Predicate;

import ru.brarodex.app.data.model.ClubCard;

// входит ли выбранный стол в группу
public final class TableInGroupPredicate implements Predicate {
    public final BookingFragment owner;

    public TableInGroupPredicate(final BookingFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean test(final Object group) {
        return ((ClubCard.BookGroup)group).tables.contains(this.owner.tableId);
    }
}
