/*
 * Drives the clubs list through its own views in an activity launched for the city slug "moskva"
 * and opened from the bottom bar's centre button. After each step, settle() lets queued work
 * finish before the fragment's fields (filteredClubs, adapter.items, districtId, clubs) are read
 * directly. The first test runs search, feature chip, district dialog and map chip in one
 * sequence, so each step starts from the filters the previous one left. The second test changes
 * the city through the shared DataRepository instance.
 */
package ru.brarodex.app.ui.clubs;

import static org.junit.Assert.assertEquals;
import static ru.brarodex.app.ui.clubs.ClubScreens.shown;
import static ru.brarodex.app.ui.clubs.ClubScreens.tap;
import static ru.brarodex.app.ui.clubs.ClubScreens.text;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.booking2.SectionHeader;
import app.network2.DataRepository;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.brarodex.app.AppTestCase;
import ru.brarodex.app.MainActivity;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Club;

/** Job C1: the clubs list on the centre tab. */
public class ClubsFragmentTest extends AppTestCase {
    /**
     * Lists the names of the filtered clubs in list order, so one assertion checks both which
     * clubs pass and how they are sorted.
     */
    static List<String> names(ClubsFragment list) {
        List<String> names = new ArrayList<>();
        for (Club c : list.filteredClubs) names.add(c.name);
        return names;
    }

    @Test
    public void theCentreTabListsTheCityClubsBySectionsAndNarrowsThem() throws Exception {
        MainActivity activity = launch(null, "moskva").get();
        activity.bottomBar.centerButton.performClick();
        settle();
        ClubsFragment list = shown(activity);
        View header = list.rootView;
        assertEquals("Москва · 5 клубов", ((TextView) header.findViewById(R.id.tv_status)).getText().toString());
        // Sections by district in name order; the town comes after the city's districts.
        List<String> sections = new ArrayList<>();
        // The adapter mixes section headers with club rows; only the headers are kept, which gives
        // the section order.
        for (Object item : list.adapter.items) if (item instanceof SectionHeader) sections.add(((SectionHeader) item).title);
        assertEquals(List.of("Восточный", "Северный", "Центральный", "Юго-Западный", "Зеленоград"), sections);

        // Search with Latin letters and a typo.
        EditText search = header.findViewById(R.id.search);
        // "tagnaskaya" has two letters swapped, yet it still finds the Taganka club, and the
        // status changes from the total to "1 of 5".
        search.setText("tagnaskaya");
        settle();
        assertEquals(List.of("ТТ-Арена на Таганке"), names(list));
        assertEquals("Москва · 1 клуб из 5", ((TextView) header.findViewById(R.id.tv_status)).getText().toString());
        // Cleared so the chip checks below start again from all five clubs.
        search.setText("");

        // A feature chip with its count, then the district dialog.
        tap(text(header, "Парковка"));
        settle();
        assertEquals(List.of("Клуб «Топ-Спин» на Соколе", "Спортцентр «Ракетка»", "ТТ-клуб «Зеленоград»"), names(list));
        tap(text(header, "Округа"));
        settle();
        // The district dialog is looked up by its tag in the list's parent fragment manager.
        DialogFragment dialog = (DialogFragment) list.getParentFragmentManager().findFragmentByTag("district");
        tap(text(dialog.requireView(), "Северный"));
        settle();
        assertEquals(List.of("Клуб «Топ-Спин» на Соколе"), names(list));
        // The chosen district now shows as a header chip. Tapping it and the parking chip again
        // drops both filters, bringing back all five clubs with the empty message still hidden.
        tap(text(header, "Северный"));
        tap(text(header, "Парковка"));
        settle();
        assertEquals(5, list.filteredClubs.size());
        assertEquals(View.GONE, header.findViewById(R.id.tv_empty).getVisibility());

        // The map chip hands the shown clubs to the map.
        tap(text(header, "Парковка"));
        settle();
        tap(text(header, "Карта"));
        settle();
        assertEquals(R.id.clubsMapFragment, activity.navController.getCurrentDestination().getId());
        // The map receives the shown clubs as slugs joined by commas, in list order.
        assertEquals("top-spin-sokol,raketka-vernadskogo,zelenograd-tt", activity.navController.getCurrentBackStackEntry().getArguments().getString("slugs"));
    }

    @Test
    public void aCityChangeReloadsTheListAndDropsTheDistrict() throws Exception {
        MainActivity activity = launch(null, "moskva").get();
        activity.bottomBar.centerButton.performClick();
        settle();
        ClubsFragment list = shown(activity);
        // Set directly, without the dialog, to show that the city change clears it.
        list.districtId = 2;
        DataRepository.instance.setCity("novosibirsk", null);
        settle();
        assertEquals(null, list.districtId);
        assertEquals(0, list.clubs.size());
        assertEquals("Клубов в Новосибирске пока нет: добавим, когда в городе наберутся игроки. Партнёров ищите во вкладке «Игроки».",
                ((TextView) list.rootView.findViewById(R.id.tv_empty)).getText().toString());
    }
}
