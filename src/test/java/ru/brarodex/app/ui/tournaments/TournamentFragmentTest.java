/*
 * Robolectric tests of the tournament page, driven through InboxTestCase. open(user, url) shows
 * the page as a given stub user; id 0 gets the guest login prompt. tap and find locate controls by
 * their text. The helpers tournament and match read stub rows back, so each test asserts what an
 * action wrote: participant lists, per-user states keyed by the user id as a string, and score
 * proposals on matches. Advancing the main looper's clock triggers the page's own periodic
 * refresh.
 */
package ru.brarodex.app.ui.tournaments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;

import ru.brarodex.app.InboxTestCase;
import ru.brarodex.app.R;

/** Job T2: the tournament page and its actions. */
public class TournamentFragmentTest extends InboxTestCase {
    /**
     * Prefix of the tournament page URL; each test appends a slug to it.
     */
    static final String T = "https://site.example/t/";

    JsonObject tournament(String slug) {
        // Returns the stub tournament row whose slug field equals the argument.
        return stub.first("tournaments", t -> slug.equals(t.get("slug").getAsString()));
    }

    JsonObject match(int id) {
        // Match ids are 1-based positions in liga-taganki's matches array, so match(2) reads
        // element 1.
        return tournament("liga-taganki").getAsJsonArray("matches").get(id - 1).getAsJsonObject();
    }

    @Test
    public void registerArriveUnregisterAndTheReload() throws Exception {
        open(1, T + "vecherniy-sokol");
        tap("Участвовать");
        assertTrue(tournament("vecherniy-sokol").getAsJsonArray("participants").toString().contains("1"));
        assertNotNull(find("Вы записаны. Напоминание и вызов к столу придут в Telegram или на почту."));
        // The line shows the viewer's seed, 520.
        assertNotNull(find("Посев 520 · вне зачёта"));
        tap("Я в зале");
        // Per-user states are keyed by the user id as a string.
        assertEquals("arrived", tournament("vecherniy-sokol").getAsJsonObject("states").get("1").getAsString());
        assertNotNull(find("Вы в зале"));
        // someone else registers; the open page shows it on its own within 15 s
        asPeer(3, "POST", "/tournaments/vecherniy-sokol", "{\"action\":\"register\"}");
        // Advancing the clock by 15 seconds runs the page's delayed reload, which picks up the
        // third entrant.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        settle();
        assertNotNull(find("Вы записаны. 3 записались из 12."));
        tap("Отменить запись");
        // After unregistering, user 1 is gone and the other participants keep their order.
        assertEquals("[4,3]", tournament("vecherniy-sokol").getAsJsonArray("participants").toString());
        assertNotNull(find("Участвовать"));
    }

    @Test
    public void aGuestLogsInAndAPlayerWithoutProfileGoesToTheForm() throws Exception {
        open(0, T + "kubok-taganki");
        tap("Войти и записаться");
        assertEquals(R.id.splash_fragment, activity.navController.getCurrentDestination().getId());
        // Игорь has a profile in Петербург only
        open(5, T + "kubok-taganki");
        assertNotNull(find("Нужна анкета в этом городе."));
        tap("Участвовать");
        assertNotNull(find("Сначала анкета"));
        tap("К анкете");
        assertEquals(R.id.profileEditFragment, activity.navController.getCurrentDestination().getId());
        // The profile form receives a forTournament flag, so it knows where the user came from.
        assertTrue(activity.navController.getCurrentBackStackEntry().getArguments().getBoolean("forTournament"));
    }

    @Test
    public void pauseAndBackInTheGame() throws Exception {
        open(5, T + "liga-taganki");
        assertNotNull(find("Отдыхаете"));
        assertNotNull(find("Соперник: Алексей Смирнов"));
        tap("Нужна пауза");
        assertEquals("paused", tournament("liga-taganki").getAsJsonObject("states").get("5").getAsString());
        assertNotNull(find("Пауза"));
        tap("Я снова в игре");
        assertEquals("arrived", tournament("liga-taganki").getAsJsonObject("states").get("5").getAsString());
        assertNotNull(find("Нужна пауза"));
    }

    @Test
    public void enterThenCorrectTheScore() throws Exception {
        open(1, T + "liga-taganki");
        assertNotNull(find("Вас вызывают"));
        tap("Ввести счёт");
        // The score sheet opens at 0 : 3, and tapping a digit sets the games for the side being
        // edited.
        assertNotNull(find("0 : 3"));
        tap("1");
        assertNotNull(find("1 : 3"));
        tap("Отправить счёт");
        // propBy records which user proposed the score, here user 1.
        assertEquals("[1,3,1]", "[" + match(2).get("propA") + "," + match(2).get("propB") + "," + match(2).get("propBy") + "]");
        assertNotNull(find("Счёт отправлен сопернику на подтверждение."));
        assertNotNull(find("счёт отправлен, ждём подтверждения"));
        tap("Исправить счёт");
        // Switches the side being edited to the opponent before the digit is tapped.
        tap("Соперник проиграл партий");
        tap("2");
        assertNotNull(find("3 : 2"));
        tap("Отправить счёт");
        // After the correction the match's version reads 2.
        assertEquals("[3,2,2]", "[" + match(2).get("propA") + "," + match(2).get("propB") + "," + match(2).get("version") + "]");
    }

    @Test
    public void confirmingTheOpponentsScoreClosesTheMatchAndCallsTheNext() throws Exception {
        open(4, T + "liga-taganki");
        tap("Подтвердить счёт");
        assertNotNull(find("Подтвердите счёт"));
        assertNotNull(find("1 : 3"));
        tap("Отправить счёт");
        // Confirming the proposed 1 : 3 closes match 1. Its table is then given to the next pair
        // that is free.
        assertEquals("done", match(1).get("status").getAsString());
        assertNotNull(find("Счёт записан."));
        // Ольга and Игорь are both free now: their match takes the freed table
        assertNotNull(find("Соперник: Игорь Петров"));
        assertNotNull(find("Стол 1"));
        assertNotNull(find("Мои матчи"));
    }

    @Test
    public void claimAResultRowAndOpenAProfile() throws Exception {
        open(2, T + "letnij-kubok-taganki");
        // The label includes the double space exactly as the row renders it.
        tap("Сергей Волков  · это я?");
        tap("Это я");
        // The claim adds user 2 to the claims of the second result row.
        assertEquals("[2]", tournament("letnij-kubok-taganki").getAsJsonArray("results").get(1).getAsJsonObject().get("claims").toString());
        assertNotNull(find("Заявка отправлена организатору"));
        assertNotNull(find("Сергей Волков · ждёт подтверждения"));
        tap("Дмитрий Козлов");
        assertEquals(R.id.playerFragment, activity.navController.getCurrentDestination().getId());
        assertEquals(3, activity.navController.getCurrentBackStackEntry().getArguments().getInt("id"));
    }

    @Test
    public void organizerConsoleBoardAndShare() throws Exception {
        open(2, T + "liga-taganki");
        tap("Пульт организатора");
        // Each link starts an activity that Robolectric records, and getNextStartedActivity pops
        // them in order, so every assertion reads the intent from the tap just before it.
        assertEquals("https://site.example/t/liga-taganki/console", shadowOf(activity).getNextStartedActivity().getDataString());
        tap("Табло турнира на сайте");
        assertEquals("https://site.example/t/liga-taganki", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.toolbarAction).performClick();
        // The toolbar share goes through a chooser, and the actual send intent sits in its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("· ТТ-Арена на Таганке\nhttps://site.example/t/liga-taganki"));
    }
}
