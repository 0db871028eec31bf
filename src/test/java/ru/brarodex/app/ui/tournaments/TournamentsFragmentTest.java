/*
 * Robolectric tests of the tournaments list, reached through the tab labelled Турниры. They check
 * order and presence by comparing index positions in the screen() text dump. The upcoming and past
 * tabs are switched through the TabLayout, and the city is changed through the DataRepository
 * singleton. Opening a row passes its slug to the tournament page.
 */
package ru.brarodex.app.ui.tournaments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.network2.DataRepository;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import ru.brarodex.app.InboxTestCase;
import ru.brarodex.app.R;

/** Job T1: the tournaments list, upcoming and past, the city change, open one. */
public class TournamentsFragmentTest extends InboxTestCase {
    @Test
    public void upcomingThenPastThenAnotherCityThenOpenOne() throws Exception {
        open(0, null);
        tap("Турниры");
        // That tab lands on the rankingFragment destination.
        assertEquals(R.id.rankingFragment, activity.navController.getCurrentDestination().getId());
        String s = screen();
        assertTrue(s, s.indexOf("Лига Таганки: вечерний тур") < s.indexOf("Кубок Таганки") && s.contains("Вечерний турнир на Соколе"));
        assertFalse(s, s.contains("Летний кубок Таганки") || s.contains("Невский опен"));
        ((TabLayout) activity.findViewById(R.id.tournament_tabs)).getTabAt(1).select();
        settle();
        assertNotNull(find("Летний кубок Таганки"));
        assertNull(find("Кубок Таганки"));
        ((TabLayout) activity.findViewById(R.id.tournament_tabs)).getTabAt(0).select();
        // The city is switched on the repository singleton itself rather than through the UI.
        DataRepository.instance.setCity("sankt-peterburg", null);
        settle();
        assertNotNull(find("Невский опен"));
        assertNull(find("Лига Таганки"));
        tap("Невский опен");
        assertEquals(R.id.tournamentFragment, activity.navController.getCurrentDestination().getId());
        // The row passes its slug, not a numeric id, to the tournament page.
        assertEquals("nevskij-open", activity.navController.getCurrentBackStackEntry().getArguments().getString("slug"));
    }

    @Test
    public void ownEntriesLeaveTheUpcomingRowsForTheTopItem() throws Exception {
        open(1, null);
        tap("Турниры");
        // Алексей plays in the league and the cup: the league, his next one, tops the list
        String s = screen();
        // For user 1 the league, marked with his entry, is placed before the other upcoming
        // tournaments.
        assertTrue(s, s.indexOf("Лига Таганки: вечерний тур") < s.indexOf("вы записаны") && s.indexOf("вы записаны") < s.indexOf("Вечерний турнир на Соколе"));
        // The newline makes this check target the cup as a line of its own, so its name inside
        // longer text does not trip it.
        assertFalse(s, s.contains("Кубок Таганки\n"));
    }
}
