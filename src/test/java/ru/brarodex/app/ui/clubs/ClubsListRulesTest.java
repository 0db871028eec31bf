/*
 * Checks the list rules with no screen: the static filterClubs and buildListItems, and the sort
 * orders that applyFilters applies on a bare ClubsFragment. Every test uses the fixed five clubs
 * in CLUBS. club() builds each one from plain values, so any field a rule reads can be set, left
 * null or set to zero.
 */
package ru.brarodex.app.ui.clubs;

import static org.junit.Assert.assertEquals;

import app.clubs.ClubAdapter;
import app.clubs.DistrictRow;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import ru.brarodex.app.AppTestCase;
import ru.brarodex.app.data.model.Bootstrap;
import ru.brarodex.app.data.model.Club;
import ru.brarodex.app.data.model.Player;

/** The rules the clubs list rests on: filters, district rows, sort orders. */
public class ClubsListRulesTest extends AppTestCase {
    /**
     * The name doubles as the slug. A district exists only for a non-null id and is named "Д" plus
     * the id, which lets text search match district names.
     */
    static Club club(String name, Integer district, boolean town, Integer price, Integer tables, int players, Double rating, boolean open, String... features) {
        Club c = new Club();
        c.name = c.slug = name;
        if (district != null) {
            c.district = new Player.District();
            c.district.id = district;
            c.district.name = "Д" + district;
            c.district.isTown = town;
        }
        c.priceFrom = price;
        c.tables = tables;
        c.players = players;
        c.yandexRating = rating;
        c.open = new Club.Open();
        c.open.open = open;
        c.features = new ArrayList<>();
        // Each feature is parsed from a small JSON object, so only its key is set.
        for (String f : features) c.features.add(new Gson().fromJson("{key:" + f + "}", Bootstrap.KeyLabel.class));
        return c;
    }

    /**
     * Together the five clubs cover a missing district, a town, null price, tables and rating, a
     * zero price, zero players, closed clubs and mixed features.
     */
    static final ArrayList<Club> CLUBS = new ArrayList<>(List.of(
            club("Альфа", 2, false, 500, 4, 3, 4.1, true, "coach", "shower"),
            club("Бета", 1, false, 0, 8, 9, null, false, "coach"),
            club("Гамма", 3, true, 300, null, 1, 4.8, true, "shower"),
            club("Дельта", null, false, null, 6, 3, 4.5, false),
            club("Ведро", 1, false, 450, 4, 0, 3.0, true, "coach", "shower", "parking")));

    static List<String> names(List<Club> clubs) {
        List<String> names = new ArrayList<>();
        for (Club c : clubs) names.add(c.name);
        return names;
    }

    @Test
    public void aClubPassesWhenItMatchesTheDistrictTheTextAndEveryFeature() {
        assertEquals(5, ClubsFragment.filterClubs(CLUBS, null, "", new HashSet<>()).size());
        assertEquals(List.of("Бета", "Ведро"), names(ClubsFragment.filterClubs(CLUBS, 1, "", new HashSet<>())));
        assertEquals(List.of("Альфа", "Ведро"), names(ClubsFragment.filterClubs(CLUBS, null, "", new HashSet<>(Set.of("coach", "shower")))));
        // The key "open" passes the three clubs whose open flag is set, although no club lists it
        // among its features.
        assertEquals(List.of("Альфа", "Гамма", "Ведро"), names(ClubsFragment.filterClubs(CLUBS, null, "", new HashSet<>(Set.of("open")))));
        // Lower-case "д3" matches the district name "Д3", so text search ignores case and reaches
        // district names.
        assertEquals(List.of("Гамма"), names(ClubsFragment.filterClubs(CLUBS, null, "д3", new HashSet<>(Set.of("open")))));
        assertEquals(List.of(), names(ClubsFragment.filterClubs(CLUBS, 3, "", new HashSet<>(Set.of("coach")))));
    }

    @Test
    public void theDistrictChoiceCountsClubsAndPutsTownsApart() {
        // The total row comes first, with all five clubs and a null id. City districts and towns
        // follow under separate headers, and Д1 counts both of its clubs. The club with no
        // district adds only to the total.
        List<DistrictRow> rows = ClubsFragment.buildListItems(CLUBS);
        List<String> shown = new ArrayList<>();
        for (DistrictRow r : rows) shown.add(r.header != null ? "[" + r.header + "]" : r.value + " " + r.count + " " + r.id);
        assertEquals(List.of("Любой район 5 null", "[В городе]", "Д1 2 1", "Д2 1 2", "[Рядом с городом]", "Д3 1 3"), shown);
    }

    @Test
    public void eachSortOrderFallsBackToDistrictAndName() {
        ClubsFragment list = new ClubsFragment();
        list.adapter = new ClubAdapter(null);
        list.clubs.addAll(CLUBS);
        // Ties fall back to district, then name. By tables, Ведро and Альфа both have 4, and
        // Ведро's district 1 puts it first. By price, Бета's zero goes after 500, next to Дельта's
        // null.
        String[][] orders = {
            {"", "Бета", "Ведро", "Альфа", "Гамма", "Дельта"},
            {"tables", "Бета", "Дельта", "Ведро", "Альфа", "Гамма"},
            {"price", "Гамма", "Ведро", "Альфа", "Бета", "Дельта"},
            {"players", "Бета", "Альфа", "Дельта", "Гамма", "Ведро"},
            {"rating", "Гамма", "Дельта", "Альфа", "Ведро", "Бета"},
        };
        for (String[] order : orders) {
            list.sortKey = order[0];
            list.applyFilters();
            assertEquals(order[0], List.of(order).subList(1, 6), names(list.filteredClubs));
        }
        // Only the default order with no district is split into district sections.
        list.sortKey = "";
        list.applyFilters();
        // Nine items: the five clubs plus four section headers.
        assertEquals(9, list.adapter.items.size());
        list.districtId = 1;
        list.applyFilters();
        // District 1 leaves two clubs and exactly two items, so no header is added.
        assertEquals(2, list.adapter.items.size());
    }
}
