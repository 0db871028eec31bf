/*
 * Opens the clubs list through the bottom bar's center button and the filter sheet, tagged
 * club_filters, through the list's view with id back. The apply button and every feature chip show
 * how many of the five clubs would remain. The district picker and search text narrow that count,
 * and applying a sort reorders the list. Reset in a newly opened sheet clears the list's filters
 * and sort.
 */
package ru.brarodex.app.ui.clubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.brarodex.app.ui.clubs.ClubScreens.shown;
import static ru.brarodex.app.ui.clubs.ClubScreens.tap;
import static ru.brarodex.app.ui.clubs.ClubScreens.text;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.List;

import org.junit.Test;

import app.clubs.ClubFilterDialogFragment;
import ru.brarodex.app.AppTestCase;
import ru.brarodex.app.MainActivity;
import ru.brarodex.app.R;

/** Job C2: the clubs filter sheet. */
public class ClubFilterSheetTest extends AppTestCase {
    @Test
    public void theSheetCountsWhatEachChoiceLeavesAppliesAndResets() throws Exception {
        MainActivity activity = launch(null, "moskva").get();
        activity.bottomBar.centerButton.performClick();
        settle();
        ClubsFragment list = shown(activity);
        list.rootView.findViewById(R.id.back).performClick();
        settle();
        ClubFilterDialogFragment sheet = (ClubFilterDialogFragment) list.getParentFragmentManager().findFragmentByTag("club_filters");
        View view = sheet.requireView();
        TextView apply = view.findViewById(R.id.filter_apply);
        // All five clubs remain before any choice.
        assertEquals("Показать 5 клубов", apply.getText().toString());
        // Each feature chip tells how many clubs are left with it added.
        assertEquals("Душ  3", text(view, "Душ").getText().toString());
        tap(text(view, "Душ"));
        settle();
        // Chip counts build on the chips already chosen: 3 clubs have a shower, and 2 of them also
        // have parking.
        assertEquals("Парковка  2", text(view, "Парковка").getText().toString());
        // The label follows Russian plural forms: 5 клубов, 3 клуба, 1 клуб.
        assertEquals("Показать 3 клуба", apply.getText().toString());
        // The district picker in the sheet.
        tap(view.findViewById(R.id.district_row));
        settle();
        DialogFragment picker = (DialogFragment) sheet.getChildFragmentManager().findFragmentByTag("district");
        tap(text(picker.requireView(), "Восточный"));
        settle();
        assertEquals("Восточный", ((TextView) view.findViewById(R.id.district_value)).getText().toString());
        assertEquals("Ничего не нашлось", apply.getText().toString());
        // With no club left the label changes and the button is disabled.
        assertFalse(apply.isEnabled());
        tap(view.findViewById(R.id.district_row));
        settle();
        picker = (DialogFragment) sheet.getChildFragmentManager().findFragmentByTag("district");
        // «Любой район» clears the district again.
        tap(text(picker.requireView(), "Любой район"));
        ((EditText) view.findViewById(R.id.search)).setText("raketka");
        // No settle runs here, so the count follows the search text as soon as it changes.
        assertEquals("Показать 1 клуб", apply.getText().toString());
        ((EditText) view.findViewById(R.id.search)).setText("");
        // «Дешевле» is a sort choice, not a filter chip.
        tap(text(view, "Дешевле"));
        settle();
        apply.performClick();
        settle();
        // After apply the list shows the three clubs in price order.
        assertEquals(List.of("Спортцентр «Ракетка»", "Клуб «Топ-Спин» на Соколе", "ТТ-Арена на Таганке"), ClubsFragmentTest.names(list));
        assertEquals(View.VISIBLE, list.rootView.findViewById(R.id.btn_clear_sort).getVisibility());
        text(list.rootView, "Дешевле");

        // Reset in a new sheet clears the list's filters and sort.
        list.rootView.findViewById(R.id.back).performClick();
        settle();
        // The reopened sheet is a new instance, so it is looked up by its tag again.
        sheet = (ClubFilterDialogFragment) list.getParentFragmentManager().findFragmentByTag("club_filters");
        sheet.requireView().findViewById(R.id.reset).performClick();
        settle();
        // Reset returns all five clubs, an empty sortKey and no selected filters.
        assertEquals(5, list.filteredClubs.size());
        assertEquals("", list.sortKey);
        assertTrue(list.selectedFilters.isEmpty());
    }
}
