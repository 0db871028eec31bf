/*
 * The players-search filter: a name, a rating range, a district, a club and the chosen time-slot
 * keys (such as "wd_evening" or "sat_day"). The players list holds one, the filter sheet edits a
 * copy and hands it back on save, and a reset puts in a new empty one. A new filter has an empty
 * name, no bounds, no district or club and an empty slot list, so readers never meet null there.
 */
package app.network;

import java.util.ArrayList;

public final class PlayerFilter {
    public String name = "";
    public Integer ratingFrom;
    public Integer ratingTo;
    public Integer districtId;
    public Integer clubId;
    public ArrayList slots = new ArrayList<>();

    /**
     * Every caller passes 2; each field starts at its empty default whatever the value.
     */
    public PlayerFilter(int defaults) {
    }

    /** True when no condition is set, so the list shows everybody in the city. */
    public final boolean isEmpty() {
        return name.isEmpty() && ratingFrom == null && ratingTo == null && districtId == null
                && clubId == null && slots.isEmpty();
    }
}
