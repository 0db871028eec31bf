package ru.brarodex.app.ui.games;

import static org.junit.Assert.assertEquals;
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
import ru.brarodex.stub.BackendStub;

/** Jobs G1 (games list), G2 (offers), G3 (group game editor), G4 (group game page), G5 (my games). */
public class GamesTest extends AppTestCase {
    static final LocalDate TODAY = LocalDate.now(ZoneId.of("Europe/Moscow"));

    static GamesFragment gamesTab(MainActivity activity) throws InterruptedException {
        Screens.tap((View) activity.bottomBar.labelViews[0].getParent());
        return (GamesFragment) Screens.current(activity);
    }

    static GroupFragment group(MainActivity activity, int id) throws InterruptedException {
        Bundle args = new Bundle();
        args.putInt("id", id);
        activity.navController.navigate(R.id.nav_group, args);
        settle();
        return (GroupFragment) Screens.current(activity);
    }

    @Test
    public void theGamesTabListsTheCitysOffersAndOpenGamesAndFollowsTheCity() throws Exception {
        MainActivity activity = launch(null, "moskva").get();
        GamesFragment games = gamesTab(activity);
        View root = games.requireView();
        assertNotNull(Screens.text(root, "Открытые игры · 1"));
        assertNotNull(Screens.text(root, "Игровая в «Ракетке»"));
        assertNotNull(Screens.text(root, "2 предложения"));
        assertEquals(2, games.adapter.getItemCount());
        DataRepository.instance.setCity("sankt-peterburg", null);
        settle();
        assertEquals(1, games.adapter.getItemCount());
        assertNull(Screens.text(root, "Открытые игры"));
        assertNotNull(Screens.text(root, "Игорь П."));
    }

    @Test
    public void anOfferIsAnsweredWithAChallengeDeletedByItsAuthorAndPublished() throws Exception {
        Screens.signIn(stub, 2);
        MainActivity activity = launch(null, "moskva").get();
        GamesFragment games = gamesTab(activity);
        // Дмитрий's offer: his page opens with the challenge form set to the offer.
        Screens.tap(games.requireView().findViewById(R.id.rv), "Дмитрий К.");
        PlayerFragment page = (PlayerFragment) Screens.current(activity);
        assertEquals(3, page.page.player.id);
        PlayerCallFragment form = Screens.find(activity, PlayerCallFragment.class);
        assertEquals(TODAY.plusDays(4).toString(), form.selectedDate);
        assertEquals("12:00", form.selectedTag);
        Screens.tap(form.requireView().findViewById(R.id.submit));
        JsonObject answer = stub.first("challenges", c -> BackendStub.num(c, "offerId") == 2);
        assertEquals(2, BackendStub.num(answer, "fromUserId"));
        assertEquals(3, BackendStub.num(answer, "toUserId"));

        // Her own offer: delete it.
        activity.navController.navigateUp();
        settle();
        games = (GamesFragment) Screens.current(activity);
        View root = games.requireView();
        Screens.tap(root.findViewById(R.id.my_box).findViewById(R.id.offer_delete));
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(stub.byId("offers", 1));
        assertEquals(View.GONE, root.findViewById(R.id.my_head).getVisibility());

        // A new one: day, time, club, level, note.
        Screens.tap(root.findViewById(R.id.close));
        BookingFragment offer = Screens.find(activity, BookingFragment.class);
        View sheet = offer.requireView();
        Screens.tap(sheet.findViewById(R.id.submit));
        assertEquals("Выберите день", ((TextView) sheet.findViewById(R.id.error)).getText().toString());
        MaterialButton day = sheet.findViewById(R.id.offer_date);
        Screens.tap(day);
        assertNotNull(Screens.find(activity, MaterialDatePicker.class));
        // The day the picker hands back, as UTC midnight.
        new DatePickedListener(offer, day, 0).onPositiveButtonClick(TODAY.plusDays(3).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        ((EditText) sheet.findViewById(R.id.message)).setText("Кто на вечер?");
        Screens.tap(sheet.findViewById(R.id.submit));
        JsonObject published = stub.first("offers", o -> BackendStub.num(o, "userId") == 2);
        assertEquals(TODAY.plusDays(3).toString(), BackendStub.str(published, "date"));
        assertEquals("19:00", BackendStub.str(published, "time"));
        assertEquals(90, BackendStub.num(published, "duration"));
        assertEquals("Кто на вечер?", BackendStub.str(published, "note"));
        assertNull(Screens.find(activity, BookingFragment.class));
        assertEquals(View.VISIBLE, root.findViewById(R.id.my_head).getVisibility());
        assertNotNull(Screens.text(root.findViewById(R.id.my_box), "Кто на вечер?"));
    }

    @Test
    public void theEditorPicksAClubAndCreatesTheGame() throws Exception {
        Screens.signIn(stub, 1);
        MainActivity activity = launch(null, "moskva").get();
        GamesFragment games = gamesTab(activity);
        Screens.tap(games.requireView().findViewById(R.id.group));
        GroupEditFragment editor = (GroupEditFragment) Screens.current(activity);
        View form = editor.requireView();
        assertEquals("Выбрать клуб", ((TextView) form.findViewById(R.id.action_menu)).getText().toString());
        Screens.tap(form.findViewById(R.id.club_row));
        ClubPickerFragment picker = Screens.find(activity, ClubPickerFragment.class);
        ((EditText) picker.requireView().findViewById(R.id.search)).setText("raketka");
        settle();
        Screens.tap(picker.requireView().findViewById(R.id.list), "Ракетка");
        assertEquals("Спортцентр «Ракетка»", ((TextView) form.findViewById(R.id.club_name)).getText().toString());
        Screens.tap(form.findViewById(R.id.tables_plus));
        assertEquals("8", ((TextView) form.findViewById(R.id.seats_label)).getText().toString());
        ((EditText) form.findViewById(R.id.seat_limit)).setText("Вечерняя игровая");
        Screens.tap(form.findViewById(R.id.action_menu));
        JsonObject created = stub.first("groups", g -> "Вечерняя игровая".equals(BackendStub.str(g, "title")));
        assertEquals(3, BackendStub.num(created, "clubId"));
        assertEquals(4, BackendStub.num(created, "tables"));
        assertEquals(8, BackendStub.num(created, "maxPlayers"));
        assertEquals(TODAY.plusDays(1).toString(), BackendStub.str(created, "date"));
        GroupFragment page = (GroupFragment) Screens.current(activity);
        assertEquals(BackendStub.num(created, "id"), page.page.id);
        assertNotNull(Screens.text(page.requireView(), "Игра собрана"));
        // Back leaves the game, not the editor.
        activity.navController.navigateUp();
        assertEquals(R.id.activeMatchesFragment, activity.navController.getCurrentDestination().getId());
    }

    @Test
    public void playersJoinLeaveAndQueueAndTheOrganizerManagesTheGame() throws Exception {
        Screens.signIn(stub, 1);
        MainActivity activity = launch("https://site.example/igry/1", "moskva").get();
        GroupFragment page = (GroupFragment) Screens.current(activity);
        Screens.tap(page.requireView(), "Записаться");
        assertNotNull(Screens.text(page.requireView(), "Записались · 3 из 3"));
        assertNotNull(Screens.text(page.requireView(), "Отменить запись"));

        // The game is full: Ольга takes the waiting list, and moves up when a place frees.
        Screens.signIn(stub, 4);
        page.loadGroup();
        settle();
        Screens.tap(page.requireView(), "Встать в лист ожидания");
        assertEquals(Integer.valueOf(1), page.page.position);
        Screens.signIn(stub, 1);
        page.loadGroup();
        settle();
        Screens.tap(page.requireView(), "Отменить запись");
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(BackendStub.contains(stub.byId("groups", 1), "members", 4));
        assertFalse(BackendStub.contains(stub.byId("groups", 1), "members", 1));

        // The organizer takes Ольга off, then cancels this week's game only: next week's follows.
        Screens.signIn(stub, 3);
        page.loadGroup();
        settle();
        TextView olga = Screens.text(page.requireView(), "Ольга Новикова");
        Screens.tap(Screens.text((View) olga.getParent(), "Снять"));
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(BackendStub.contains(stub.byId("groups", 1), "members", 4));
        Screens.tap(page.requireView(), "Отменить игру");
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(page.page.cancelled);
        JsonObject next = stub.byId("groups", BackendStub.num(stub.byId("groups", 1), "nextId"));
        assertEquals(LocalDate.parse(BackendStub.str(stub.byId("groups", 1), "date")).plusDays(7).toString(), BackendStub.str(next, "date"));

        // The next one: stop the repetition, then cancel it.
        page = group(activity, BackendStub.num(next, "id"));
        Screens.tap(page.requireView(), "Больше не повторять");
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(BackendStub.flag(next, "repeatStopped"));
        Screens.tap(page.requireView(), "Отменить игру");
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(BackendStub.flag(next, "cancelled"));
        assertFalse(next.has("nextId"));
        Screens.tap(page.requireView(), "К играм");
        assertEquals(R.id.activeMatchesFragment, activity.navController.getCurrentDestination().getId());
    }

    @Test
    public void myGamesListsTheUsersGamesOpensOneAndCreatesAnother() throws Exception {
        Screens.signIn(stub, 4);
        MainActivity activity = launch(null, "moskva").get();
        activity.navController.navigate(R.id.myGroupsFragment);
        settle();
        MyGroupsFragment mine = (MyGroupsFragment) Screens.current(activity);
        Screens.tap(mine.requireView(), "Утренняя тренировка");
        assertEquals(2, ((GroupFragment) Screens.current(activity)).page.id);
        activity.navController.navigateUp();
        settle();
        mine = (MyGroupsFragment) Screens.current(activity);
        Screens.tap(mine.requireView(), "Собрать ещё игру");
        assertEquals(R.id.nav_group_edit, activity.navController.getCurrentDestination().getId());
    }

    @Test
    public void guestsAndUsersWithoutAProfileHereGoToLogInOrToTheProfileForm() throws Exception {
        MainActivity activity = launch(null, "moskva").get();
        GamesFragment games = gamesTab(activity);
        // A guest gets no reply button; the card shows the player, who asks to log in.
        assertNull(Screens.text(games.requireView(), "Откликнуться"));
        Screens.tap(games.requireView().findViewById(R.id.rv), "Дмитрий К.");
        assertEquals("Войти и бросить вызов", ((TextView) Screens.current(activity).requireView().findViewById(R.id.callBtn)).getText().toString());
        games = gamesTab(activity);
        Screens.tap(games.requireView().findViewById(R.id.group));
        assertEquals(R.id.splash_fragment, activity.navController.getCurrentDestination().getId());
        GroupFragment page = group(activity, 2);
        Screens.tap(page.requireView(), "Записаться");
        assertEquals(R.id.splash_fragment, activity.navController.getCurrentDestination().getId());

        // Игорь plays in Санкт-Петербург only.
        Screens.signIn(stub, 5);
        activity = launch(null, "moskva").get();
        games = gamesTab(activity);
        Screens.tap(games.requireView().findViewById(R.id.rv), "Откликнуться");
        assertEquals(R.id.activeMatchesFragment, activity.navController.getCurrentDestination().getId());
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.id.profileEditFragment, activity.navController.getCurrentDestination().getId());
        page = group(activity, 2);
        Screens.tap(page.requireView(), "Записаться");
        assertFalse(BackendStub.contains(stub.byId("groups", 2), "members", 5));
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.id.profileEditFragment, activity.navController.getCurrentDestination().getId());
    }

    @Test
    public void theEditorValidatesTheFormKeepsItAcrossRecreationAndNeedsTheBot() throws Exception {
        Screens.signIn(stub, 2);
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
        TextView error = form.findViewById(R.id.metro_label);
        View submit = form.findViewById(R.id.action_menu);
        assertEquals(View.GONE, error.getVisibility());

        Screens.tap(form.findViewById(R.id.level_chips), "Свой диапазон");
        ((EditText) form.findViewById(R.id.min_rating)).setText("600");
        ((EditText) form.findViewById(R.id.max_rating)).setText("200");
        assertEquals("Рейтинг «от» больше, чем «до»", error.getText().toString());
        assertFalse(submit.isEnabled());
        ((EditText) form.findViewById(R.id.max_rating)).setText("700");
        assertTrue(submit.isEnabled());
        // A start less than half an hour away.
        editor.date = LocalDate.now(ZoneId.of("Europe/Moscow"));
        editor.time = java.time.LocalTime.now(ZoneId.of("Europe/Moscow")).plusMinutes(10).withSecond(0).withNano(0).toString();
        editor.updateSummary();
        assertEquals("Это время уже прошло или слишком близко", error.getText().toString());
        Screens.tap(((android.view.ViewGroup) form.findViewById(R.id.day_strip)).getChildAt(2));
        assertEquals(TODAY.plusDays(2), editor.date);
        Screens.tap(form.findViewById(R.id.time_chips), "18:00");
        Screens.tap(form.findViewById(R.id.seats_plus));
        assertTrue(submit.isEnabled());

        controller.recreate();
        settle();
        editor = (GroupEditFragment) Screens.current(controller.get());
        form = editor.requireView();
        assertEquals(TODAY.plusDays(2), editor.date);
        assertEquals("18:00", editor.time);
        assertEquals(7, editor.seats);
        assertEquals("Клуб «Топ-Спин» на Соколе", ((TextView) form.findViewById(R.id.club_name)).getText().toString());
        Screens.tap(form.findViewById(R.id.action_menu));
        assertEquals("Подключите Telegram-бота: туда придут записи и отмены.", ((TextView) form.findViewById(R.id.metro_label)).getText().toString());
        assertEquals("Собрать игру", ((TextView) form.findViewById(R.id.action_menu)).getText().toString());
        assertNull(stub.first("groups", g -> BackendStub.num(g, "organizerUserId") == 2));
    }
}
