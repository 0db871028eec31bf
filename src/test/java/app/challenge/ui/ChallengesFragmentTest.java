/*
 * Exercises the challenges page inside the inbox by opening it through the profile link as the
 * first or second user, tapping buttons on cards and then checking two things: the challenges and
 * blocks stored in the stub backend, and the page's text. tapOnCard scopes a tap to one card,
 * page() reaches the page through nested fragment managers, and assertNoEmptySection walks the
 * page's container. The review-prompt tests work through the "first", "asked" and "done" keys of
 * the brarodex_review preferences.
 */
package app.challenge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.booking2.PlayerCallFragment;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ru.brarodex.app.InboxTestCase;
import ru.brarodex.app.R;
import ru.brarodex.app.ui.widget.Plate;

/** Job I2: the challenges page, its sections, the cards' actions, the score sheet and the review prompt. */
public class ChallengesFragmentTest extends InboxTestCase {
    static final String LINK = "https://site.example/profile/challenges";

    JsonObject challenge(int id) {
        return stub.byId("challenges", id);
    }

    /** Taps the button with the text on the card that shows the anchor text. */
    void tapOnCard(String anchor, String button) throws InterruptedException {
        View card = find(anchor);
        assertNotNull(anchor, card);
        while (find(card, button) == null) card = (View) card.getParent();
        find(card, button).performClick();
        settle();
    }

    ChallengesFragment page() {
        // The primary navigation fragment's first child is the inbox, and the inbox's first child
        // is the challenges page; the cast fails if that nesting changes.
        Fragment inbox = activity.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments().get(0);
        return (ChallengesFragment) inbox.getChildFragmentManager().getFragments().get(0);
    }

    /**
     * Section titles in the order the page must show them; the order test and assertNoEmptySection
     * both recognise titles by this list.
     */
    static final List<String> SECTIONS = Arrays.asList("Сыграли?", "Ждут вашего ответа", "Вы бросили вызов", "Контакты открыты", "Закрытые");

    /** Every section title on the page is followed, after its note, by a card. */
    void assertNoEmptySection() {
        LinearLayout list = page().container;
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // Any child that is not a Plate is cast to TextView, so the container may hold only
            // cards and text lines.
            if (!(v instanceof Plate) && SECTIONS.contains(((TextView) v).getText().toString())) {
                // A title may be followed by a note line, in which case the card is expected one
                // child further: a title at 3 with a note at 4 checks child 5. A title at the end
                // fails, since getChildAt returns null past the last child.
                int next = list.getChildAt(i + 1) instanceof Plate ? i + 1 : i + 2;
                assertTrue(((TextView) v).getText().toString(), list.getChildAt(next) instanceof Plate);
            }
        }
    }

    @Test
    public void theSectionsFollowTheChallengesStates() throws Exception {
        open(1, LINK);
        String s = screen();
        // Each title is searched with its trailing newline, so the same words inside card text,
        // such as "Сыграли? Запишите счёт", are not taken for the title.
        for (int i = 1; i < SECTIONS.size(); i++) assertTrue(s, s.indexOf(SECTIONS.get(i - 1) + "\n") < s.indexOf(SECTIONS.get(i) + "\n"));
        assertNoEmptySection();
        // an accepted challenge with the score waiting for me is open, with the contacts and the score panel
        String open = s.substring(s.indexOf("Контакты открыты\n"), s.indexOf("Закрытые\n"));
        assertTrue(open, open.contains("Ольга Н.") && open.contains("+79161234504") && open.contains("Соперник записал: 1:3. Верно?"));
        assertFalse(open, open.contains("Реванш"));
        assertTrue(s.substring(s.indexOf("Закрытые\n")).contains("вы отклонили"));
        // Мария's only accepted challenge asks for the score: it starts no open-contacts section
        open(2, LINK);
        assertNotNull(find("«Реванш за прошлую субботу»"));
        assertNoEmptySection();
        tap("Алексей С.");
        assertEquals(R.id.playerFragment, activity.navController.getCurrentDestination().getId());
        assertEquals(1, activity.navController.getCurrentBackStackEntry().getArguments().getInt("id"));
    }

    @Test
    public void acceptOpensTheContactsAndAsksForAReviewWhenDue() throws Exception {
        open(1, LINK);
        SharedPreferences review = activity.getSharedPreferences("brarodex_review", 0);
        // Backdates the first start by four days, past the three-day wait, so accepting a
        // challenge makes the prompt due.
        review.edit().putLong("first", System.currentTimeMillis() - Duration.ofDays(4).toMillis()).commit();
        tapOnCard("ЮЗАО", "Принять");
        assertEquals("accepted", challenge(5).get("status").getAsString());
        assertNotNull(find("Вызов принят: контакты открыты обоим."));
        String s = screen();
        assertTrue(s, s.substring(s.indexOf("Контакты открыты\n")).contains("+79161234503"));
        tap("+79161234503");
        assertEquals("tel:+79161234503", shadowOf(activity).getNextStartedActivity().getDataString());
        // The prompt is not asked at once; "asked" appears only after the main looper is advanced
        // 2.5 s and the work settles.
        assertFalse(review.contains("asked"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        settle();
        assertTrue(review.contains("asked"));
        // the store's review service is not here: the prompt is marked done and not asked again
        for (int i = 0; i < 50 && !review.getBoolean("done", false); i++) settle();
        assertTrue(review.getBoolean("done", false));
    }

    @Test
    public void theReviewPromptWaitsThreeDaysAfterTheFirstStartAndThirtyAfterTheLastAsk() throws Exception {
        open(1, LINK);
        SharedPreferences review = activity.getSharedPreferences("brarodex_review", 0);
        long now = System.currentTimeMillis();
        // First start two days ago, under the three-day wait, so run() writes no "asked".
        review.edit().putLong("first", now - Duration.ofDays(2).toMillis()).commit();
        new ReviewPromptTask(page(), 0).run();
        assertFalse(review.contains("asked"));
        // Asked 20 days ago, within thirty days, so "asked" keeps its old time.
        review.edit().putLong("first", now - Duration.ofDays(40).toMillis()).putLong("asked", now - Duration.ofDays(20).toMillis()).commit();
        new ReviewPromptTask(page(), 0).run();
        assertEquals(now - Duration.ofDays(20).toMillis(), review.getLong("asked", 0));
        // Asked 31 days ago, which is past the wait, but "done" is set, so again nothing is asked.
        review.edit().putLong("asked", now - Duration.ofDays(31).toMillis()).putBoolean("done", true).commit();
        new ReviewPromptTask(page(), 0).run();
        assertEquals(now - Duration.ofDays(31).toMillis(), review.getLong("asked", 0));
    }

    @Test
    public void declineAndBlockAsksFirstThenKeepsTheSenderAway() throws Exception {
        open(1, LINK);
        tapOnCard("«Сыграем до трёх побед?»", "Отклонить");
        // The first tap only offers the choice; the status stays pending until the second button
        // is tapped.
        assertEquals("pending", challenge(1).get("status").getAsString());
        tap("Отклонить и не беспокоить");
        assertEquals("declined", challenge(1).get("status").getAsString());
        // The block is recorded by user 1 against user 2, the sender of challenge 1.
        assertEquals(2, stub.first("blocks", b -> b.get("userId").getAsInt() == 1).get("blockedUserId").getAsInt());
    }

    @Test
    public void cancelOwnChallenge() throws Exception {
        open(1, LINK);
        tap("Отменить вызов");
        assertEquals("cancelled", challenge(3).get("status").getAsString());
        assertTrue(screen().contains("отменён"));
    }

    @Test
    public void confirmTheOpponentsScore() throws Exception {
        open(1, LINK);
        tap("Да, верно");
        assertTrue(challenge(4).getAsJsonObject("score").get("confirmed").getAsBoolean());
        assertNotNull(find("Счёт подтверждён: рейтинг Отскока обновлён."));
        assertNotNull(find("Счёт встречи: 1:3"));
    }

    @Test
    public void playedWithoutScoreWaitsForTheOpponent() throws Exception {
        open(1, LINK);
        tapOnCard("«Реванш за прошлую субботу»", "Без счёта");
        // "Без счёта" sets the played flag under the current user's id, "1".
        assertTrue(challenge(7).getAsJsonObject("played").get("1").getAsBoolean());
        assertNotNull(find("Спасибо. Засчитаем, когда ответит и соперник."));
        assertNotNull(find("Сыграли? Запишите счёт"));
    }

    @Test
    public void counterOfferOpensTheTimeSheetForThatChallenge() throws Exception {
        open(1, LINK);
        tapOnCard("«Есть время в четверг?»", "Другое время");
        PlayerCallFragment sheet = (PlayerCallFragment) page().getParentFragmentManager().findFragmentByTag("counter");
        // The counter-offer sheet is found by its "counter" tag and carries challenge 8 and the
        // opponent, user 4.
        assertEquals(Integer.valueOf(8), sheet.otherTimeId);
        assertEquals(4, sheet.player.userId);
        assertNotNull(find("Другое время: Ольга Н."));
    }

    @Test
    public void theScoreSheetSendsOnlyFilledMatchesAndTheScoreWaitsForTheOpponent() throws Exception {
        open(1, LINK);
        tapOnCard("Спортцентр «Ракетка»", "Записать счёт");
        // Sending stays disabled until every match has a result; adding a second match disables it
        // again and hides the total.
        assertFalse(find("Отправить сопернику").isEnabled());
        tap("Победа 3:1");
        assertNotNull(find("Итог: 3:1"));
        tap("+ Ещё матч");
        assertFalse(find("Отправить сопернику").isEnabled());
        assertNull(find("Итог:"));
        // Choosing four wins changes the offered results, so "Поражение 3:4" appears where
        // three-win results were.
        tap("4 побед");
        assertNotNull(find("Поражение 3:4"));
        tap("Убрать последний");
        tap("Поражение 2:4");
        tap("+ Ещё матч");
        ViewGroup rows = (ViewGroup) find("Матч 2").getParent();
        // "Победа 4:0" also exists in match 1's row, so the click goes to the row right after the
        // "Матч 2" label.
        find(rows.getChildAt(rows.indexOfChild(find("Матч 2")) + 1), "Победа 4:0").performClick();
        settle();
        assertNotNull(find("Итог: 2:4, 4:0 — 1–1 по матчам"));
        tap("Отправить сопернику");
        JsonObject score = challenge(2).getAsJsonObject("score");
        // Only the two filled matches are sent, as the pairs 2:4 and 4:0, with user 1 as the
        // scorer.
        assertEquals("[[2,4],[4,0]]", score.get("games").toString());
        assertEquals(1, score.get("byUserId").getAsInt());
        assertNull(find("Отправить сопернику"));
        assertNotNull(find("Счёт отправлен сопернику."));
        assertNotNull(find("Вы записали 2:4, 4:0 — ждём соперника"));
    }
}
