package ru.brarodex.app.ui.clubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.brarodex.app.ui.clubs.ClubScreens.shown;
import static ru.brarodex.app.ui.clubs.ClubScreens.tap;
import static ru.brarodex.app.ui.clubs.ClubScreens.text;
import static ru.brarodex.app.ui.clubs.ClubScreens.texts;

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
        for (Object item : list.adapter.items) if (item instanceof SectionHeader) sections.add(((SectionHeader) item).title);
        assertEquals(List.of("Восточный", "Северный", "Центральный", "Юго-Западный", "Зеленоград"), sections);


        // Search with Latin letters and a typo.
        EditText search = header.findViewById(R.id.search);
        search.setText("tagnaskaya");
        settle();
        assertEquals(List.of("ТТ-Арена на Таганке"), names(list));
        assertEquals("Москва · 1 клуб из 5", ((TextView) header.findViewById(R.id.tv_status)).getText().toString());
        search.setText("");

        // A feature chip with its count, then the district dialog.
        tap(text(header, "Парковка"));
        settle();
        assertEquals(List.of("Клуб «Топ-Спин» на Соколе", "Спортцентр «Ракетка»", "ТТ-клуб «Зеленоград»"), names(list));
        tap(text(header, "Округа"));
        settle();
        DialogFragment dialog = (DialogFragment) list.getParentFragmentManager().findFragmentByTag("district");
        tap(text(dialog.requireView(), "Северный"));
        settle();
        assertEquals(List.of("Клуб «Топ-Спин» на Соколе"), names(list));
        tap(text(header, "Северный"));
        tap(text(header, "Парковка"));
        settle();
        assertEquals(5, list.filteredClubs.size());
        assertTrue(texts(header, "Ничего не нашлось").isEmpty());

        // The map chip hands the shown clubs to the map.
        tap(text(header, "Парковка"));
        settle();
        tap(text(header, "Карта"));
        settle();
        assertEquals(R.id.clubsMapFragment, activity.navController.getCurrentDestination().getId());
        assertEquals("top-spin-sokol,raketka-vernadskogo,zelenograd-tt", activity.navController.getCurrentBackStackEntry().getArguments().getString("slugs"));
    }

    @Test
    public void aCityChangeReloadsTheListAndDropsTheDistrict() throws Exception {
        MainActivity activity = launch(null, "moskva").get();
        activity.bottomBar.centerButton.performClick();
        settle();
        ClubsFragment list = shown(activity);
        list.districtId = 2;
        list.applyFilters();
        DataRepository.instance.setCity("kazan", null);
        settle();
        assertEquals(null, list.districtId);
        assertEquals("Казань · 2 клуба", ((TextView) list.rootView.findViewById(R.id.tv_status)).getText().toString());
        assertFalse(names(list).contains("ТТ-Арена на Таганке"));
    }
}
