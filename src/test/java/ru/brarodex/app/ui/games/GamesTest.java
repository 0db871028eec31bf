/*
 * Runs the games screens end to end against the stub backend: the city's offers and open group
 * games, answering and publishing offers, the group editor, the group page, the user's own games,
 * and the paths for guests and users without a local profile. Screens signs users in by stub id,
 * taps views by their text and answers dialogs. What the app sent is then read back from the
 * stub's "offers", "challenges" and "groups" collections with num, str, flag and contains. Dates
 * are checked as ISO strings derived from TODAY.
 */
package ru.brarodex.app.ui.games;

import static org.junit.Assert.assertEquals;
import static ru.brarodex.stub.BackendStub.num;
import static ru.brarodex.stub.BackendStub.contains;
import static ru.brarodex.stub.BackendStub.flag;
import static ru.brarodex.stub.BackendStub.str;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.booking.BookingFragment;
import app.booking.ClubPickerFragment;
import app.booking.DatePickedListener;
import app.booking2.PlayerCallFragment;
import app.network2.DataRepository;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;

import org.junit.Test;

import ru.brarodex.app.AppTestCase;
import ru.brarodex.app.MainActivity;
import ru.brarodex.app.R;
import ru.brarodex.app.Screens;
import ru.brarodex.app.ui.players.PlayerFragment;

/** Jobs G1 (games list), G2 (offers), G3 (group game editor), G4 (group game page), G5 (my games). */
public class GamesTest extends AppTestCase {
    /**
     * Today in the Moscow zone. Expected dates are built from it as ISO strings.
     */
    static final LocalDate TODAY = LocalDate.now(ZoneId.of("Europe/Moscow"));

    /**
     * Taps the first tab's container rather than its label, then returns the fragment the
     * navigation host shows.
     */
    static GamesFragment gamesTab(MainActivity activity) throws InterruptedException {
        Screens.tap((View) activity.bottomBar.labelViews[0].getParent());
        return (GamesFragment) Screens.current(activity);
    }

    /**
     * Opens the group page for the id directly through the navigation graph and waits for it to
     * settle.
     */
    static GroupFragment group(MainActivity activity, int id) throws InterruptedException {
        Bundle args = new Bundle();
        args.putInt("id", id);
        activity.navController.navigate(R.id.nav_group, args);
        settle();
        return (GroupFragment) Screens.current(activity);
    }

    @Test
    public void theGamesTabListsTheCitysOffersAndOpenGamesAndFollowsTheCity() throws Exception {
        MainActivity activity = launch(null, "sankt-peterburg").get();
        GamesFragment games = gamesTab(activity);
        View root = games.requireView();
        // Screens.text returns null here when nothing matches, which the checks after the city
        // switch rely on.
        assertNotNull(Screens.text(root, "Открытые игры · 1"));
        assertNotNull(Screens.text(root, "Вечер на Петроградской"));
        assertNotNull(Screens.text(root, "1 предложение"));
        assertNotNull(Screens.text(root.findViewById(R.id.rv), "Игорь П."));
        // Kazan has no offers or open games: the adapter empties, the open-games heading goes and
        // the empty-offers text appears.
        DataRepository.instance.setCity("kazan", null);
        settle();
        assertEquals(0, games.adapter.getItemCount());
        assertNull(Screens.text(root, "Открытые игры"));
        assertNotNull(Screens.text(root, "Пока нет предложений"));
    }

    @Test
    public void anOfferIsAnsweredWithAChallengeDeletedByItsAuthorAndPublished() throws Exception {
        // Signs in the stub's user 2 before launch.
        Screens.signIn(stub, 2);
        MainActivity activity = launch(null, "moskva").get();
        GamesFragment games = gamesTab(activity);
        // Дмитрий's offer: his page opens with the challenge form set to the offer.
        Screens.tap(games.requireView().findViewById(R.id.rv), "Дмитрий К.");
        PlayerFragment page = (PlayerFragment) Screens.current(activity);
        assertEquals(3, page.page.player.id);
        PlayerCallFragment form = Screens.find(activity, PlayerCallFragment.class);
        assertEquals(TODAY.plusDays(4).toString(), form.selectedDate);
        assertEquals("12:00", form.selectedTime);
        Screens.tap(form.requireView().findViewById(R.id.submit));
        // The stub's challenges collection holds the answer: tied to offer 2, from user 2 to user
        // 3.
        JsonObject answer = stub.first("challenges", c -> num(c, "offerId") == 2);
        assertEquals(2, num(answer, "fromUserId"));
        assertEquals(3, num(answer, "toUserId"));

        // Her own offer: delete it.
        activity.navController.navigateUp();
        settle();
        games = (GamesFragment) Screens.current(activity);
        View root = games.requireView();
        // The user's own offer sits in my_box. Deleting it needs a confirmation; after that, offer
        // 1 is gone from the stub and the my-offers heading hides.
        Screens.tap(root.findViewById(R.id.my_box).findViewById(R.id.offer_delete));
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(stub.byId("offers", 1));
        assertEquals(View.GONE, root.findViewById(R.id.my_head).getVisibility());

        // A new one: day, time, club, level, note.
        Screens.tap(root.findViewById(R.id.close));
        // The close button opens the offer sheet as a BookingFragment.
        BookingFragment offer = Screens.find(activity, BookingFragment.class);
        View sheet = offer.requireView();
        // Submitting before a day is chosen is refused with an error.
        Screens.tap(sheet.findViewById(R.id.submit));
        assertEquals("Выберите день", Screens.textOf(sheet, R.id.error));
        MaterialButton day = sheet.findViewById(R.id.offer_date);
        // The day button opens the date picker. The test then calls the listener that the picker
        // would call, for today plus three.
        Screens.tap(day);
        assertNotNull(Screens.find(activity, MaterialDatePicker.class));
        // The day the picker hands back, as UTC midnight.
        new DatePickedListener(offer, day, 0).onPositiveButtonClick(TODAY.plusDays(3).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        ((EditText) sheet.findViewById(R.id.message)).setText("Кто на вечер?");
        // Only the day and the note were set, so the published offer carries the form's own time
        // and duration: 19:00 for 90 minutes.
        Screens.tap(sheet.findViewById(R.id.submit));
        JsonObject published = stub.first("offers", o -> num(o, "userId") == 2);
        assertEquals(TODAY.plusDays(3).toString(), str(published, "date"));
        assertEquals("19:00", str(published, "time"));
        assertEquals(90, num(published, "duration"));
        assertEquals("Кто на вечер?", str(published, "note"));
        // Publishing closes the sheet, and the new offer with its note shows under my_head.
        assertNull(Screens.find(activity, BookingFragment.class));
        assertEquals(View.VISIBLE, root.findViewById(R.id.my_head).getVisibility());
        assertNotNull(Screens.text(root.findViewById(R.id.my_box), "Кто на вечер?"));
    }

    @Test
    public void theEditorPicksAClubAndCreatesTheGame() throws Exception {
        Screens.signIn(stub, 1);
        MainActivity activity = launch(null, "moskva").get();
        GamesFragment games = gamesTab(activity);
        // The group button opens the editor, whose action_menu button reads as the choose-club
        // prompt until a club is picked.
        Screens.tap(games.requireView().findViewById(R.id.group));
        GroupEditFragment editor = (GroupEditFragment) Screens.current(activity);
        View form = editor.requireView();
        assertEquals("Выбрать клуб", Screens.textOf(form, R.id.action_menu));
        Screens.tap(form.findViewById(R.id.club_row));
        ClubPickerFragment picker = Screens.find(activity, ClubPickerFragment.class);
        ((EditText) picker.requireView().findViewById(R.id.search)).setText("raketka");
        settle();
        // The Latin query finds Ракетка, and picking it fills the club name on the form.
        Screens.tap(picker.requireView().findViewById(R.id.list), "Ракетка");
        assertEquals("Спортцентр «Ракетка»", Screens.textOf(form, R.id.club_name));
        // One press of tables_plus gives the 4 tables and 8 players checked below; the seat label
        // shows 8.
        Screens.tap(form.findViewById(R.id.tables_plus));
        assertEquals("8", Screens.textOf(form, R.id.seats_label));
        ((EditText) form.findViewById(R.id.seat_limit)).setText("Вечерняя игровая");
        // With a club picked, the same button submits. The stub gets club 3, tomorrow's date and
        // the title typed into the view with id seat_limit.
        Screens.tap(form.findViewById(R.id.action_menu));
        JsonObject created = stub.first("groups", g -> "Вечерняя игровая".equals(str(g, "title")));
        assertEquals(3, num(created, "clubId"));
        assertEquals(4, num(created, "tables"));
        assertEquals(8, num(created, "maxPlayers"));
        assertEquals(TODAY.plusDays(1).toString(), str(created, "date"));
        // The editor is replaced by the new game's page, which shows the created id.
        GroupFragment page = (GroupFragment) Screens.current(activity);
        assertEquals(num(created, "id"), page.page.id);
        assertNotNull(Screens.text(page.requireView(), "Игра собрана"));
        // Back leaves the game, not the editor.
        activity.navController.navigateUp();
        assertEquals(R.id.activeMatchesFragment, Screens.at(activity));
    }

    @Test
    public void playersJoinLeaveAndQueueAndTheOrganizerManagesTheGame() throws Exception {
        Screens.signIn(stub, 1);
        // Launched from a web address for game 1, so its page is the first screen.
        MainActivity activity = launch("https://site.example/igry/1", "moskva").get();
        GroupFragment page = (GroupFragment) Screens.current(activity);
        Screens.tap(page.requireView(), "Записаться");
        // User 1's sign-up fills the game: 3 of 3.
        assertNotNull(Screens.text(page.requireView(), "Записались · 3 из 3"));
        assertNotNull(Screens.text(page.requireView(), "Отменить запись"));

        // The game is full: Ольга takes the waiting list, and moves up when a place frees.
        Screens.signIn(stub, 4);
        // loadGroup rereads the game for the newly signed-in user 4. The full game offers the
        // waiting list, and that user gets position 1.
        page.loadGroup();
        settle();
        Screens.tap(page.requireView(), "Встать в лист ожидания");
        assertEquals(Integer.valueOf(1), page.page.position);
        Screens.signIn(stub, 1);
        page.loadGroup();
        settle();
        // When user 1 cancels and confirms, the waiting user 4 takes the freed place.
        Screens.tap(page.requireView(), "Отменить запись");
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(contains(stub.byId("groups", 1), "members", 4));
        assertFalse(contains(stub.byId("groups", 1), "members", 1));

        // The organizer takes Ольга off, then cancels this week's game only: next week's follows.
        Screens.signIn(stub, 3);
        page.loadGroup();
        settle();
        // The remove button is searched for within the name's parent row, so it acts on that
        // member.
        TextView olga = Screens.text(page.requireView(), "Ольга Новикова");
        Screens.tap(Screens.text((View) olga.getParent(), "Снять"));
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(contains(stub.byId("groups", 1), "members", 4));
        Screens.tap(page.requireView(), "Отменить игру");
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        // The cancel marks this game only. The next weekly game, found through nextId in the stub,
        // is dated seven days later.
        assertTrue(page.page.cancelled);
        JsonObject next = stub.byId("groups", num(stub.byId("groups", 1), "nextId"));
        assertEquals(LocalDate.parse(str(stub.byId("groups", 1), "date")).plusDays(7).toString(), str(next, "date"));

        // The next one: stop the repetition, then cancel it.
        page = group(activity, num(next, "id"));
        // On the next game, stopping the repetition and then cancelling leaves it with no nextId.
        // The last button returns to the games screen.
        Screens.tap(page.requireView(), "Больше не повторять");
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(flag(next, "repeatStopped"));
        Screens.tap(page.requireView(), "Отменить игру");
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(flag(next, "cancelled"));
        assertFalse(next.has("nextId"));
        Screens.tap(page.requireView(), "К играм");
        assertEquals(R.id.activeMatchesFragment, Screens.at(activity));
    }

    @Test
    public void myGamesListsTheUsersGamesOpensOneAndCreatesAnother() throws Exception {
        Screens.signIn(stub, 4);
        MainActivity activity = launch(null, "moskva").get();
        // User 4's games list opens game 2 on tap, and its create button opens the editor.
        activity.navController.navigate(R.id.myGroupsFragment);
        settle();
        MyGroupsFragment mine = (MyGroupsFragment) Screens.current(activity);
        Screens.tap(mine.requireView(), "Утренняя тренировка");
        assertEquals(2, ((GroupFragment) Screens.current(activity)).page.id);
        activity.navController.navigateUp();
        settle();
        mine = (MyGroupsFragment) Screens.current(activity);
        Screens.tap(mine.requireView(), "Собрать ещё игру");
        assertEquals(R.id.nav_group_edit, Screens.at(activity));
    }

    @Test
    public void guestsAndUsersWithoutAProfileHereGoToLogInOrToTheProfileForm() throws Exception {
        MainActivity activity = launch(null, "moskva").get();
        GamesFragment games = gamesTab(activity);
        // A guest gets no reply button; the card shows the player, who asks to log in.
        assertNull(Screens.text(games.requireView(), "Откликнуться"));
        Screens.tap(games.requireView().findViewById(R.id.rv), "Дмитрий К.");
        assertEquals("Войти и бросить вызов", Screens.textOf(Screens.current(activity).requireView(), R.id.callBtn));
        games = gamesTab(activity);
        // The group button, and later the join button, both send a guest to the splash screen.
        Screens.tap(games.requireView().findViewById(R.id.group));
        assertEquals(R.id.splash_fragment, Screens.at(activity));
        GroupFragment page = group(activity, 2);
        Screens.tap(page.requireView(), "Записаться");
        assertEquals(R.id.splash_fragment, Screens.at(activity));

        // Игорь plays in Санкт-Петербург only.
        Screens.signIn(stub, 5);
        // Relaunched as user 5. Replying first stays on the games screen behind a dialog, and
        // confirming it opens the profile form.
        activity = launch(null, "moskva").get();
        games = gamesTab(activity);
        Screens.tap(games.requireView().findViewById(R.id.rv), "Откликнуться");
        assertEquals(R.id.activeMatchesFragment, Screens.at(activity));
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.id.profileEditFragment, Screens.at(activity));
        page = group(activity, 2);
        Screens.tap(page.requireView(), "Записаться");
        // Joining game 2 does not add user 5, and the dialog again leads to the profile form.
        assertFalse(contains(stub.byId("groups", 2), "members", 5));
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.id.profileEditFragment, Screens.at(activity));
    }

    @Test
    public void theEditorValidatesTheFormKeepsItAcrossRecreationAndNeedsTheBot() throws Exception {
        Screens.signIn(stub, 2);
        // The controller is kept so the activity can be recreated later.
        org.robolectric.android.controller.ActivityController<MainActivity> controller = launch(null, "moskva");
        GamesFragment games = gamesTab(controller.get());
        Screens.tap(games.requireView().findViewById(R.id.group));
        GroupEditFragment editor = (GroupEditFragment) Screens.current(controller.get());
        View form = editor.requireView();
        // Мария has no bot channel yet.
        assertEquals(View.VISIBLE, form.findViewById(R.id.channel_card).getVisibility());
        assertNotNull(Screens.text(form.findViewById(R.id.level_chips), "Мой уровень · 310–510"));
        Screens.tap(form.findViewById(R.id.club_row));
        ClubPickerFragment picker = Screens.find(controller.get(), ClubPickerFragment.class);
        ((EditText) picker.requireView().findViewById(R.id.search)).setText("Соколл");
        settle();
        Screens.tap(picker.requireView().findViewById(R.id.list), "Топ-Спин");
        // The view with id metro_label holds the form's error, and action_menu is the submit
        // button.
        TextView error = form.findViewById(R.id.metro_label);
        View submit = form.findViewById(R.id.action_menu);
        assertEquals(View.GONE, error.getVisibility());

        // A custom range with "from" 600 above "to" 200 shows the error and disables submit.
        // Raising "to" to 700 enables it again.
        Screens.tap(form.findViewById(R.id.level_chips), "Свой диапазон");
        ((EditText) form.findViewById(R.id.min_rating)).setText("600");
        ((EditText) form.findViewById(R.id.max_rating)).setText("200");
        assertEquals("Рейтинг «от» больше, чем «до»", error.getText().toString());
        assertFalse(submit.isEnabled());
        ((EditText) form.findViewById(R.id.max_rating)).setText("700");
        assertTrue(submit.isEnabled());
        // A start less than half an hour away.
        editor.date = LocalDate.now(ZoneId.of("Europe/Moscow"));
        // A start ten minutes from now falls inside that limit. updateSummary is called by hand
        // after the fields are set.
        editor.time = java.time.LocalTime.now(ZoneId.of("Europe/Moscow")).plusMinutes(10).withSecond(0).withNano(0).toString();
        editor.updateSummary();
        assertEquals("Это время уже прошло или слишком близко", error.getText().toString());
        // The third day in the strip is today plus two.
        Screens.tap(((android.view.ViewGroup) form.findViewById(R.id.day_strip)).getChildAt(2));
        assertEquals(TODAY.plusDays(2), editor.date);
        Screens.tap(form.findViewById(R.id.time_chips), "18:00");
        // Picking 18:00 and adding one seat keeps the form valid.
        Screens.tap(form.findViewById(R.id.seats_plus));
        assertTrue(submit.isEnabled());

        // After recreation the editor keeps the day, time, seat count (7) and club.
        controller.recreate();
        settle();
        editor = (GroupEditFragment) Screens.current(controller.get());
        form = editor.requireView();
        assertEquals(TODAY.plusDays(2), editor.date);
        assertEquals("18:00", editor.time);
        assertEquals(7, editor.seats);
        assertEquals("Клуб «Топ-Спин» на Соколе", Screens.textOf(form, R.id.club_name));
        // Submitting without the bot channel shows the connect-the-bot prompt, keeps the submit
        // label and creates no game for user 2.
        Screens.tap(form.findViewById(R.id.action_menu));
        assertEquals("Подключите Telegram-бота: туда придут записи и отмены.", Screens.textOf(form, R.id.metro_label));
        assertEquals("Собрать игру", Screens.textOf(form, R.id.action_menu));
        assertNull(stub.first("groups", g -> num(g, "organizerUserId") == 2));
    }
}
