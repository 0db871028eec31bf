/*
 * Robolectric UI tests for the players screens, run against the in-memory backend stub. Each test
 * either signs a stub user in or stays a guest, launches MainActivity for a city slug, then taps
 * views, fills fields and reads what is rendered. Navigation goes through the activity's
 * NavController, and settle() is called after each jump or touch before anything is read.
 * Assertions check both the screen (labels, visibility, adapter rows) and the stub's tables, so
 * one test covers what a screen shows and what it sent. The helpers rows, open and touch are
 * shared by the tests: they count list rows, go straight to a player page by id, and tap a
 * custom-drawn view at given coordinates.
 */
package ru.brarodex.app.ui.players;

import static org.junit.Assert.assertEquals;
import static ru.brarodex.stub.BackendStub.num;
import static ru.brarodex.stub.BackendStub.str;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.booking2.PlayerCallFragment;
import app.challenge.ui.ChallengesFragment;
import app.booking2.PlayerSettingsFragment;
import app.ui.components.ScheduleView;
import app.ui.listeners.ChoiceClickListener;

import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.gson.JsonObject;

import org.junit.Test;

import ru.brarodex.app.AppTestCase;
import ru.brarodex.app.MainActivity;
import ru.brarodex.app.R;
import ru.brarodex.app.Screens;
import ru.brarodex.app.data.model.Challenge;
import ru.brarodex.app.data.model.Player;

/** Jobs P1 (players list), P2 (filter sheet), P3 (player page) and P4 (challenge form). */
public class PlayersTest extends AppTestCase {
    /**
     * Counts the adapter's items, not the child views laid out on screen, so rows scrolled out of
     * sight are counted too.
     */
    static int rows(PlayersFragment list) {
        return list.listAdapter.getItemCount();
    }

    @Test
    public void theHomeScreenListsTheCitysPlayersAndOpensOne() throws Exception {
        // User 1 is the viewer here, so his own profile is the one left out of the list.
        Screens.signIn(stub, 1);
        MainActivity activity = launch(null, "moskva").get();
        PlayersFragment list = (PlayersFragment) Screens.current(activity);
        View root = list.requireView();
        assertNotNull(Screens.text(root, "Игроки в Москве"));
        // The header counts every player in the city, while the list drops the viewer's own row,
        // so this reads 4 against the 3 rows below.
        assertNotNull(Screens.text(root, "4 игрока в поиске"));
        // The user's own profile is not in the list; he has one, so no promo.
        assertEquals(3, rows(list));
        // Screens.text returns null when no view shows that text, so assertNull checks that the
        // promo is absent.
        assertNull(Screens.text(root, "Заполните анкету"));
        // Players of a level close to his: Мария, 110 below.
        assertEquals(View.VISIBLE, root.findViewById(R.id.matches_block).getVisibility());
        assertNotNull(Screens.text(root.findViewById(R.id.matches_block), "уровень ±110"));
        RecyclerView rv = root.findViewById(R.id.list);
        // The row is found by its visible text, and the tap navigates, so Screens.current now
        // returns the player page instead of the list.
        Screens.tap(rv, "Дмитрий");
        PlayerFragment page = (PlayerFragment) Screens.current(activity);
        assertEquals(3, page.page.player.id);
        assertNotNull(Screens.text(page.requireView(), "Дмитрий Козлов"));
    }

    /**
     * Navigates directly to the player destination with the same "id" argument the list passes,
     * skipping the list. The cast fails if the navigation ends up on a different screen.
     */
    static PlayerFragment open(MainActivity activity, int id) throws InterruptedException {
        Bundle args = new Bundle();
        args.putInt("id", id);
        activity.navController.navigate(R.id.playerFragment, args);
        settle();
        return (PlayerFragment) Screens.current(activity);
    }

    /** A finger's tap at x, y on the view. */
    static void touch(View view, float x, float y) throws InterruptedException {
        // Both events share the down time t, and the up event is stamped 50 ms later, so the pair
        // reads as a short tap rather than a long press. Coordinates are local to the view because
        // the events go straight to its dispatchTouchEvent.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void theFilterSheetSetsWhatTheListAsksForAndResets() throws Exception {
        // No signIn here: a guest has no own profile to exclude, so all 4 players are listed.
        MainActivity activity = launch(null, "moskva").get();
        PlayersFragment list = (PlayersFragment) Screens.current(activity);
        assertEquals(4, rows(list));
        Screens.tap(list.requireView().findViewById(R.id.players_filter));
        PlayerSettingsFragment sheet = Screens.find(activity, PlayerSettingsFragment.class);
        View form = sheet.requireView();
        ((EditText) form.findViewById(R.id.name)).setText("ова");
        ((EditText) form.findViewById(R.id.rating_min)).setText("500");
        ((EditText) form.findViewById(R.id.rating_max)).setText("200");
        Screens.tap(form.findViewById(R.id.district_picker));
        // Picks the option at index 1 in the district picker; the next line checks which label
        // that index put into the form.
        Screens.choose(1);
        assertEquals("Центральный", Screens.textOf(form, R.id.district));
        // "Вечер" marks the whole row: every evening of the week.
        ScheduleView grid = sheet.weekGrid;
        // x = 4 lands in the row-label column, left of the first day. y is the middle of row index
        // 2 below the header. For example, with header 40, cell 30 and gap 4 this is 40 + 2·34 +
        // 15 = 123.
        touch(grid, 4, grid.headerHeight + 2 * (grid.cellHeight + grid.gap) + grid.cellHeight / 2f);
        assertEquals(7, grid.selected.size());
        Screens.tap(form.findViewById(R.id.save));
        // Ольга Новикова matches by name and rating but not by district; only Мария is left.
        assertEquals(1, rows(list));
        // The only row left is player id 2.
        assertEquals(2, ((Player) list.listAdapter.items.get(0)).id);
        View header = list.requireView();
        // The min and max were entered reversed (500, 200), and the chip shows them ordered as
        // 200–500.
        for (String chip : new String[] {"имя «ова»", "рейтинг 200–500", "Центральный", "каждый день вечером"}) {
            assertNotNull(chip, Screens.text(header, chip));
        }
        // Four criteria are active (name, rating, district, schedule), one per chip above.
        assertEquals("4", Screens.textOf(header, R.id.players_filter_count));
        // The seven evening cells fold into two keys, one for weekdays and one for the weekend,
        // not into seven per-day keys.
        assertEquals(java.util.Arrays.asList("wd_evening", "we_evening"), list.filter.slots);

        // Nobody by that name: the nearest players come with what did not match.
        Screens.tap(header.findViewById(R.id.players_filter));
        // The sheet is looked up again after reopening instead of reusing the earlier reference.
        sheet = Screens.find(activity, PlayerSettingsFragment.class);
        ((EditText) sheet.requireView().findViewById(R.id.name)).setText("Петров");
        Screens.tap(sheet.requireView().findViewById(R.id.save));
        // The name matches nobody, yet the list is not empty: it falls back to the nearest
        // players.
        assertTrue(rows(list) > 0);
        assertNotNull(Screens.text(header, "Ближе всего"));
        assertNotNull(Screens.text(list.requireView().findViewById(R.id.list), "не совпало: имя"));

        Screens.tap(header.findViewById(R.id.players_filter));
        Screens.tap(Screens.find(activity, PlayerSettingsFragment.class).requireView().findViewById(R.id.reset));
        // After reset the filter is empty and the full count of 4 returns.
        assertTrue(list.filter.isEmpty());
        assertEquals(4, rows(list));
    }

    @Test
    public void thePlayerPageOffersWhatTheRelationAllows() throws Exception {
        Screens.signIn(stub, 1);
        // Launched through a deep link to player 1's own page while signed in as user 1, so the
        // edit button is shown.
        MainActivity activity = launch("https://site.example/igrokam/1", "moskva").get();
        PlayerFragment page = (PlayerFragment) Screens.current(activity);
        assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.editProfileBtn).getVisibility());

        // Мария shows her contacts to everyone signed in: write to her.
        page = open(activity, 2);
        View root = page.requireView();
        // Two contact rows are visible to a signed-in viewer.
        assertEquals(2, ((android.view.ViewGroup) root.findViewById(R.id.contactsRows)).getChildCount());
        Screens.tap(root.findViewById(R.id.messageBtn));
        assertEquals(R.id.challengeFragment, Screens.at(activity));
        assertEquals(2, activity.navController.getCurrentBackStackEntry().getArguments().getInt("id"));

        // Дмитрий accepted a challenge: contacts open. Block him, then unblock.
        page = open(activity, 3);
        root = page.requireView();
        assertEquals("Позвать на игру", Screens.textOf(root, R.id.callBtn));
        Screens.tap(root.findViewById(R.id.secondaryBtn));
        // Blocking asks for confirmation; the positive answer is what writes the blocks row for
        // pair 1→3.
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(stub.first("blocks", b -> num(b, "userId") == 1 && num(b, "blockedUserId") == 3));
        assertEquals("Разблокировать", Screens.textOf(root, R.id.secondaryBtn));
        // While the player is blocked, the call button is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.callBtn).getVisibility());
        Screens.tap(root.findViewById(R.id.secondaryBtn));
        // The unblock tap is not followed by any dialog answer, and the blocks table is already
        // empty.
        assertTrue(stub.table("blocks").isEmpty());
        assertEquals("Позвать на игру", Screens.textOf(root, R.id.callBtn));
    }

    @Test
    public void theChallengeFormSendsAChallengeAndAnotherTime() throws Exception {
        // Дмитрий challenges Ольга (no challenge between them yet).
        Screens.signIn(stub, 3);
        MainActivity activity = launch(null, "moskva").get();
        PlayerFragment page = open(activity, 4);
        Screens.tap(page.requireView().findViewById(R.id.callBtn));
        PlayerCallFragment form = Screens.find(activity, PlayerCallFragment.class);
        View sheet = form.requireView();
        Screens.tap(sheet.findViewById(R.id.chip_tomorrow));
        // An exact time: the clock opens at 19:00.
        Screens.tap(sheet.findViewById(R.id.time_custom));
        // OK is pressed without changing the clock, so the default 19:00 is what gets sent.
        Screens.tap(Screens.find(activity, MaterialTimePicker.class).requireView()
                .findViewById(com.google.android.material.R.id.material_timepicker_ok_button));
        ((EditText) sheet.findViewById(R.id.message)).setText("Сыграем?");
        Screens.tap(sheet.findViewById(R.id.submit));
        JsonObject sent = stub.first("challenges", c -> num(c, "fromUserId") == 3 && num(c, "toUserId") == 4);
        // The expected day is computed in the Moscow zone as an ISO date. At 22:30 UTC Moscow is
        // already on the next day, so a UTC-based date would come out one day short.
        assertEquals(java.time.LocalDate.now(java.time.ZoneId.of("Europe/Moscow")).plusDays(1).toString(), str(sent, "day"));
        assertEquals("19:00", str(sent, "time"));
        assertEquals("Сыграем?", str(sent, "note"));
        assertEquals("pending", str(sent, "status"));
        // Once the challenge is pending, the same button turns into a link to the user's own
        // challenges.
        assertEquals("Мои вызовы", Screens.textOf(page.requireView(), R.id.callBtn));

        // Another time for Мария's challenge (challenge 1), as the inbox offers it to its receiver.
        Screens.signIn(stub, 1);
        activity.navController.navigate(R.id.nav_challenges);
        settle();
        // Only the id and name are set on the player, and only the id on the challenge, before
        // they are handed to the listener.
        Player maria = new Player();
        maria.id = 2;
        maria.name = "Мария Иванова";
        Challenge received = new Challenge();
        received.id = 1;
        // The listener is built and fired directly, as the inbox row would do, with a null view.
        new ChoiceClickListener(Screens.find(activity, ChallengesFragment.class), maria, received, 5).onClick(null);
        settle();
        form = Screens.find(activity, PlayerCallFragment.class);
        assertEquals("Другое время: Мария Иванова", Screens.textOf(form.requireView(), R.id.title));
        Screens.tap(form.requireView().findViewById(R.id.time_evening));
        Screens.tap(form.requireView().findViewById(R.id.submit));
        // The counter-proposal is a new challenge row pointing back at challenge 1 through
        // counterOf. Its time holds the slot key "evening", not a clock time, and the original is
        // marked declined.
        JsonObject counter = stub.first("challenges", c -> num(c, "counterOf") == 1);
        assertEquals(2, num(counter, "toUserId"));
        assertEquals("evening", str(counter, "time"));
        assertEquals("declined", str(stub.byId("challenges", 1), "status"));

        // Ольга sees the challenge waiting for her on Дмитрий's page.
        Screens.signIn(stub, 4);
        page = open(activity, 3);
        // Signed in as user 4, the pending challenge from user 3 turns this button into a shortcut
        // to the challenges screen.
        assertEquals("К вызову", Screens.textOf(page.requireView(), R.id.callBtn));
        Screens.tap(page.requireView().findViewById(R.id.callBtn));
        assertEquals(R.id.nav_challenges, Screens.at(activity));
    }

    @Test
    public void levelChipsFillTheRangeAndWholeWeekdaysOrWeekendsFoldIntoShortKeys() throws Exception {
        Screens.signIn(stub, 1);
        MainActivity activity = launch(null, "moskva").get();
        PlayersFragment list = (PlayersFragment) Screens.current(activity);
        Screens.tap(list.requireView().findViewById(R.id.players_filter));
        PlayerSettingsFragment sheet = Screens.find(activity, PlayerSettingsFragment.class);
        View form = sheet.requireView();
        EditText min = form.findViewById(R.id.rating_min);
        EditText max = form.findViewById(R.id.rating_max);
        // Each entry holds a chip label, the expected min and the expected max. An empty max means
        // the chip sets no upper bound. The last chip, 200–399, is the range that gets saved.
        String[][] chips = {{"Мой уровень ±100", "420", "620"}, {"Полупрофи", "800", ""}, {"Любитель", "200", "399"}};
        for (String[] chip : chips) {
            Screens.tap(form.findViewById(R.id.level_chips), chip[0]);
            // Passing the chip label as the assertion message identifies which chip failed.
            assertEquals(chip[0], chip[1], min.getText().toString());
            assertEquals(chip[0], chip[2], max.getText().toString());
        }
        ScheduleView grid = sheet.weekGrid;
        // Cell width is the view width minus the label column, the extra weekend gap and six gaps
        // between seven columns, divided by 7. For example, (400 − 50 − 8 − 6·4) / 7 = 318 / 7 ≈
        // 45.4.
        float cell = (grid.getWidth() - grid.labelWidth - grid.weekendGap - grid.gap * 6f) / 7f;
        // row1 is the vertical middle of the second row, index 1.
        float row1 = grid.headerHeight + grid.cellHeight + grid.gap + grid.cellHeight / 2f;
        touch(grid, 4, row1 + grid.cellHeight + grid.gap);           // every evening
        // A tap inside the header selects the whole column, here column 6, Sunday.
        touch(grid, grid.columnX(6, cell) + cell / 2, grid.headerHeight / 2f);   // all of Sunday
        touch(grid, grid.columnX(5, cell) + cell / 2, row1);        // Saturday afternoon
        Screens.tap(form.findViewById(R.id.save));
        // Sunday morning stands alone as sun_morning. The Saturday and Sunday afternoons fold into
        // we_day, and the evenings fold into the two evening keys. That makes 7 + 1 + 2 = 10
        // cells, which is the count checked at the end.
        assertEquals(java.util.Arrays.asList("sun_morning", "we_day", "wd_evening", "we_evening"), list.filter.slots);
        // The last chip tapped, 200–399, is the range that was saved.
        assertEquals(Integer.valueOf(200), list.filter.ratingFrom);
        assertEquals(Integer.valueOf(399), list.filter.ratingTo);
        assertNotNull(Screens.text(list.requireView(), "вс утром; выходные днём; каждый день вечером"));
        // Ольга (300, Sunday mornings) is the one left.
        assertEquals(1, rows(list));
        assertEquals(4, ((Player) list.listAdapter.items.get(0)).id);
        // Opened again, the grid spreads the short keys back over the days.
        Screens.tap(list.requireView().findViewById(R.id.players_filter));
        // Reopening the sheet expands the four keys back into the same 10 cells.
        assertEquals(10, Screens.find(activity, PlayerSettingsFragment.class).weekGrid.selected.size());
    }

    @Test
    public void guestsAndUsersWithoutAProfileHereGoToLogInOrToTheProfileForm() throws Exception {
        // A guest: the list header offers a login, and the player page's call button also leads to
        // the splash login.
        MainActivity activity = launch(null, "moskva").get();
        View header = Screens.current(activity).requireView();
        assertEquals("Войти", Screens.textOf(header, R.id.promo_button));
        Screens.tap(header.findViewById(R.id.promo_button));
        assertEquals(R.id.splash_fragment, Screens.at(activity));
        PlayerFragment page = open(activity, 4);
        assertEquals("Войти и бросить вызов", Screens.textOf(page.requireView(), R.id.callBtn));
        Screens.tap(page.requireView().findViewById(R.id.callBtn));
        assertEquals(R.id.splash_fragment, Screens.at(activity));

        Screens.signIn(stub, 5);
        // The activity is relaunched so the new session is read from the start.
        activity = launch(null, "moskva").get();
        header = Screens.current(activity).requireView();
        // User 5 is signed in but has no profile in this city, so the promo offers to create one.
        assertEquals("Создать", Screens.textOf(header, R.id.promo_button));
        page = open(activity, 4);
        Screens.tap(page.requireView().findViewById(R.id.callBtn));
        // Calling a player without a profile first asks for confirmation, then opens the profile
        // form.
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.id.profileEditFragment, Screens.at(activity));
        // The matches screen's promo button leads to the same profile form.
        activity.navController.navigate(R.id.matchesFragment);
        settle();
        Screens.tap(Screens.current(activity).requireView().findViewById(R.id.promo_button));
        assertEquals(R.id.profileEditFragment, Screens.at(activity));
    }
}
