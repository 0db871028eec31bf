/*
 * Maps a Club, or a ListEntry for kinds 2 and 3, to a comparable key chosen by sortKind.
 */
package app.clubs;

import java.util.function.Function;

import ru.brarodex.app.data.model.Club;

// Sort key per sort kind; missing values sort last.
public final class ClubSortKey implements Function {

    public final int sortKind;

    public ClubSortKey(int sortKind) {
        this.sortKind = sortKind;
    }

    @Override
    public Object apply(Object target) {
        switch (sortKind) {
            case 0:
                // Negated so that ascending order puts more players first: 12 becomes -12, which
                // sorts ahead of 5 at -5.
                return -((Club) target).players;
            case 1:
                Double yandexRating = ((Club) target).yandexRating;
                return yandexRating == null ? 99.0 : -yandexRating;
            case 2:
                return ((DistrictRow) target).value;
            case 3:
                return ((DistrictRow) target).value;
            case 4:
                Club club = (Club) target;
                // Towns get a "ю" prefix and missing districts get "я"; ю precedes я by code
                // point, so towns sort before clubs that have no district.
                return club.district == null ? "я" : (club.district.isTown ? "ю" + club.district.name : club.district.name);
            case 5:
                return ((Club) target).name;
            case 6:
                return ((Club) target).tables == null ? Integer.MAX_VALUE : -((Club) target).tables;
            default:
                Club pricedClub = (Club) target;
                // A zero price is treated as missing; all other prices sort cheapest first.
                return pricedClub.priceFrom == null || pricedClub.priceFrom == 0 ? Integer.MAX_VALUE : pricedClub.priceFrom;
        }
    }
}
