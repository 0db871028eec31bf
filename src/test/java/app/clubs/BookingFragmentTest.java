/*
 * Opens one club's page with the city saved, then drives the BookingFragment sheets that its
 * buttons open. The table sheet is found under the tag "book" and the signup sheet under "signup".
 * Each test taps texts inside a sheet, reads the sheet's public fields (startMinute, tableId,
 * selectedOpt, day) and then reads back what the stub backend stored in its clubRequests table,
 * filtered by kind. The table tests show how picking a day or a duration resets the earlier
 * choices. The signup test covers the group, coach and tour forms one after another on the same
 * page.
 */
package app.clubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.brarodex.app.ui.clubs.ClubScreens.chips;
import static ru.brarodex.app.ui.clubs.ClubScreens.text;

import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import ru.brarodex.app.AppTestCase;
import ru.brarodex.app.ui.clubs.ClubFragment;
import ru.brarodex.app.ui.clubs.ClubScreens;
import ru.brarodex.stub.BackendStub;
import session.Session;

/** Jobs C5 (club card sections) and C6 (table booking and signup requests). */
public class BookingFragmentTest extends AppTestCase {
    ClubFragment page;

    @Before
    public void openTheClub() throws Exception {
        // Called before launch so that it is in effect when the club page is built.
        ClubScreens.noTiles();
        page = ClubScreens.shown(launch("https://site.example/klubam/tt-arena-taganka", "moskva").get());
    }

    /**
     * Sheets are added to the page's parent fragment manager, so they are looked up there by tag.
     * The lookup returns null once a sheet has been dismissed.
     */
    BookingFragment sheet(String tag) {
        return (BookingFragment) page.getParentFragmentManager().findFragmentByTag(tag);
    }

    /**
     * A stored row whose "kind" is missing does not match, because String.equals(null) is false.
     */
    static List<JsonObject> requests(String kind) {
        return stub.where("clubRequests", r -> kind.equals(BackendStub.str(r, "kind")));
    }

    /**
     * The view is found by text prefix, and settle() lets the click's UI work and any HTTP call
     * finish before the next step.
     */
    static void tapText(View root, String prefix) throws InterruptedException {
        text(root, prefix).performClick();
        settle();
    }

    @Test
    public void aTableRequestIsBuiltFromTheFreeTimesAndStored() throws Exception {
        // A phone saved in prefs before the sheet opens is prefilled into phoneInput, which is
        // checked further down.
        Session.prefs.edit().putString("req_phone", "+7 916 000-11-22").commit();
        tapText(page.contentLayout, "Выбрать время");
        BookingFragment book = sheet("book");
        tapText(book.container, "Завтра");
        tapText(book.container, "1,5 часа");
        // Until a start time is picked, the submit button asks for one and stays disabled.
        assertEquals("Выберите время", book.submitButton.getText().toString());
        assertFalse(book.submitButton.isEnabled());
        tapText(book.container, "10:00");
        // Start times are held in minutes from midnight: 10:00 is 10 × 60 = 600.
        assertEquals(Integer.valueOf(600), book.startMinute);
        // Picking a time also picks table 1 as the default.
        assertEquals(Integer.valueOf(1), book.tableId);
        tapText(book.container, "Стол 6");
        assertEquals(Integer.valueOf(6), book.tableId);
        // A new duration keeps the start and drops the table.
        tapText(book.container, "2 часа");
        assertEquals(Integer.valueOf(600), book.startMinute);
        assertEquals(Integer.valueOf(1), book.tableId);
        tapText(book.container, "Стол 6");
        assertEquals("+7 916 000-11-22", book.phoneInput.getText().toString());
        book.nameInput.setText("Вера");
        book.submitButton.performClick();
        settle();
        text(book.container, "Заявка отправлена");
        text(book.container, "Стол 6, 10:00");
        text(book.container, "Клуб «ТТ-Арена на Таганке» перезвонит");
        // The stored duration is 120, which is 2 hours, the last length picked. Table 6 was picked
        // again after the duration change reset the table.
        JsonObject stored = requests("table").get(0);
        assertEquals(6, stored.get("tableN").getAsInt());
        assertEquals("10:00", stored.get("time").getAsString());
        assertEquals(120, stored.get("duration").getAsInt());
        // Submitting saves the typed name under req_name for later forms.
        assertEquals("Вера", Session.prefs.getString("req_name", null));
        tapText(book.container, "Готово");
        // The "Готово" button dismisses the sheet, so the tag lookup finds nothing.
        assertNull(sheet("book"));
    }

    @Test
    public void aTableTakenMeanwhileIsRefusedOnTheForm() throws Exception {
        tapText(page.contentLayout, "Выбрать время");
        BookingFragment book = sheet("book");
        tapText(book.container, "Завтра");
        tapText(book.container, "12:00");
        // This seeds a competing request straight into the stub after the form was filled: table 1
        // from 11:30 for 60 minutes ends at 12:30, so it overlaps the chosen 12:00 start.
        JsonObject other = new JsonObject();
        other.addProperty("clubId", 1);
        other.addProperty("kind", "table");
        other.addProperty("day", book.day);
        other.addProperty("time", "11:30");
        other.addProperty("duration", 60);
        other.addProperty("tableN", 1);
        stub.table("clubRequests").add(other);
        book.nameInput.setText("Вера");
        book.phoneInput.setText("+79160001122");
        book.submitButton.performClick();
        settle();
        // The refusal is shown on the form, and submit is enabled again so that another choice can
        // be sent.
        assertEquals(View.VISIBLE, book.errorView.getVisibility());
        assertTrue(book.errorView.getText().toString().startsWith("Стол 1 на это время уже заняли"));
        assertTrue(book.submitButton.isEnabled());
        // A day drops the start and the table; picked again, the time no longer offers table 1.
        tapText(book.container, "Завтра");
        assertNull(book.startMinute);
        assertNull(book.tableId);
        tapText(book.container, "12:00");
        assertEquals(Integer.valueOf(2), book.tableId);
    }

    @Test
    public void groupCoachAndTourSignupsAreSentWithTheirChoices() throws Exception {
        tapText(page.contentLayout, "Записаться на пробное");
        BookingFragment form = sheet("signup");
        text(form.container, "Пробное занятие");
        text(form.container, "Группа «Начинающие» · Вт, Чт · 19:00");
        // A date chip tapped twice is chosen and then let go.
        chips(form.container).get(1).performClick();
        settle();
        // selectedOpt holds the date option object itself, compared with the entry in
        // signup.dates.
        assertEquals(form.signup.dates.get(1), form.selectedOpt);
        tapText(form.container, form.signup.dates.get(1).label);
        // A second tap on the same date clears the choice instead of keeping it.
        assertNull(form.selectedOpt);
        tapText(form.container, form.signup.dates.get(0).label);
        form.nameInput.setText("Вера");
        form.phoneInput.setText("+79160001122");
        form.submitButton.performClick();
        settle();
        // The group request takes its time, 19:00, from the group's schedule rather than from a
        // time picker.
        JsonObject group = requests("group").get(0);
        assertEquals("Группа «Начинающие»", group.get("item").getAsString());
        assertEquals(form.signup.dates.get(0).day, group.get("day").getAsString());
        assertEquals("19:00", group.get("time").getAsString());
        tapText(form.container, "Готово");

        // The coach form opens on the same page. No name or phone is typed here.
        tapText(page.contentLayout, "Записаться →");
        form = sheet("signup");
        text(form.container, "Индивидуальная тренировка");
        tapText(form.container, "вечер");
        form.submitButton.performClick();
        settle();
        JsonObject coach = requests("coach").get(0);
        // Picking "вечер" is sent as 18:00.
        assertEquals("18:00", coach.get("time").getAsString());
        // No name is typed on this form, so "Вера" comes from the group signup submitted earlier.
        assertEquals("Вера", coach.get("name").getAsString());
        tapText(form.container, "Готово");

        // This uses an exact match on the text, since text() matches by prefix and would also hit
        // the "Записаться →" and "Записаться на пробное" buttons.
        ClubScreens.find(page.contentLayout, v -> v instanceof android.widget.TextView && "Записаться".contentEquals(((android.widget.TextView) v).getText())).get(0).performClick();
        settle();
        form = sheet("signup");
        text(form.container, "Запись на турнир");
        // The first date is chosen from the start.
        assertTrue(((Chip) chips(form.container).get(0)).isChecked());
        // The first date is preselected, so tapping the second one moves the choice, and the
        // stored day follows.
        chips(form.container).get(1).performClick();
        settle();
        form.submitButton.performClick();
        settle();
        JsonObject signup = requests("tour").get(0);
        assertEquals(form.signup.dates.get(1).day, signup.get("day").getAsString());
        assertEquals("11:00", signup.get("time").getAsString());
    }
}
