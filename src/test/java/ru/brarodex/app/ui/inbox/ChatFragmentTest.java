/*
 * Robolectric tests of the chat screen, run against the stub backend that InboxTestCase provides.
 * Each test opens the app by a messages link as a numbered user, then acts through the composer or
 * the chat's popup menu. It checks both the conversation the stub stored and what the screen
 * shows. Between screen checks, asPeer makes the stub receive requests as another user, so the
 * open chat has something new to reload.
 */
package ru.brarodex.app.ui.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.google.gson.JsonArray;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import ru.brarodex.app.InboxTestCase;
import ru.brarodex.app.R;

/** Job I4: the chat, its read ticks and reload, sending, the peer's profile, close and reopen, blocked and muted. */
public class ChatFragmentTest extends InboxTestCase {
    /**
     * Reads the messages straight from the stub's conversation row, so assertions see what the
     * server kept rather than what the screen draws.
     */
    JsonArray messages(int conversation) {
        return stub.byId("conversations", conversation).getAsJsonArray("messages");
    }

    /**
     * Puts the text into the composer field and taps the send button, found by its label.
     */
    void send(String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.addText)).setText(text);
        tap("Отправить");
    }

    /**
     * Opens the chat's popup menu and fires the click listener of each item whose title equals
     * item exactly.
     */
    void menu(String item) throws InterruptedException {
        activity.findViewById(R.id.chat_menu).performClick();
        // ShadowPopupMenu returns the last popup shown, so the menu button's click must come
        // first.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem m = popup.getMenu().getItem(i);
            // A title that matches nothing clicks nothing, and the test then fails only at a later
            // assertion.
            if (m.getTitle().toString().equals(item)) shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(m);
        }
        // Lets the menu action's request and redraw finish before the caller asserts.
        settle();
    }

    @Test
    public void sendTrimmedIgnoreEmptyAndTheTicksFollowTheReloads() throws Exception {
        // User 1 opens conversation 1. The stub starts it with two messages, as the size check
        // below confirms, and the screen already shows a read mark.
        open(1, "https://site.example/profile/messages/1");
        assertTrue(screen().contains("Привет! В субботу в «Ракетке» в силе?"));
        assertNotNull(find("✓✓"));
        // Whitespace-only input is not sent, so the stub still holds two messages.
        send("   ");
        assertEquals(2, messages(1).size());
        // The surrounding spaces are trimmed before storing, and the new message lands at index 2.
        send("  Во сколько встречаемся?  ");
        assertEquals("Во сколько встречаемся?", messages(1).get(2).getAsJsonObject().get("text").getAsString());
        // A successful send clears the composer.
        assertEquals("", ((EditText) activity.findViewById(R.id.addText)).getText().toString());
        // The bubble is the text view's parent, and its time label ends with one tick while the
        // peer has not read the message.
        View bubble = (View) find("Во сколько встречаемся?").getParent();
        assertTrue(((android.widget.TextView) bubble.findViewById(R.id.message_time)).getText().toString().endsWith("  ✓"));
        // the peer reads it and answers; the open chat shows both on its next reload
        asPeer(3, "GET", "/conversations/1", null);
        asPeer(3, "POST", "/conversations/1", "{\"text\":\"В 12, как договорились\"}");
        // Advancing the main looper by 20 seconds brings on the chat's next reload, and settle
        // lets its response apply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        settle();
        assertNotNull(find("В 12, как договорились"));
        bubble = (View) find("Во сколько встречаемся?").getParent();
        // After the peer's read, the same bubble's label ends with two ticks.
        assertTrue(((android.widget.TextView) bubble.findViewById(R.id.message_time)).getText().toString().endsWith("  ✓✓"));
    }

    @Test
    public void aFailedSendKeepsTheText() throws Exception {
        open(1, "https://site.example/profile/messages/2");
        // The peer closes conversation 2 on the stub after the screen has opened, so the composer
        // is still there to send.
        asPeer(2, "POST", "/conversations/2/block", "{\"block\":true}");
        send("Завтра в 19?");
        assertNotNull(find("Переписка закрыта."));
        assertEquals("Завтра в 19?", ((EditText) activity.findViewById(R.id.addText)).getText().toString());
        // The refused send leaves the stub with only its original message, while the field keeps
        // the text for a retry.
        assertEquals(1, messages(2).size());
    }

    @Test
    public void closeAfterTheDialogAndReopenFromTheMenu() throws Exception {
        open(1, "https://site.example/profile/messages/1");
        // This menu item only opens a confirm dialog, so the stub changes only after the dialog's
        // button is tapped.
        menu("Закрыть переписку");
        assertFalse(stub.byId("conversations", 1).has("blockedBy"));
        tap("Закрыть");
        // blockedBy lists the closer's user id, 1.
        assertEquals("[1]", stub.byId("conversations", 1).get("blockedBy").toString());
        assertNotNull(find("Вы закрыли переписку. Открыть снова — в меню справа сверху."));
        assertFalse(activity.findViewById(R.id.composer).isShown());
        menu("Открыть переписку снова");
        // Reopening empties the blockedBy array rather than removing the field.
        assertEquals("[]", stub.byId("conversations", 1).get("blockedBy").toString());
        assertTrue(activity.findViewById(R.id.composer).isShown());
        // The profile item navigates to the player screen with the peer's id, 3.
        menu("Анкета игрока");
        assertEquals(R.id.playerFragment, activity.navController.getCurrentDestination().getId());
        assertEquals(3, activity.navController.getCurrentBackStackEntry().getArguments().getInt("id"));
    }

    @Test
    public void blockedByThePeerOrMutedTheComposerIsGone() throws Exception {
        // Conversation 3 is already closed by the peer in the stub data, so the notice replaces
        // the composer from the start.
        open(1, "https://site.example/profile/messages/3");
        assertNotNull(find("Игрок закрыл переписку."));
        assertFalse(activity.findViewById(R.id.composer).isShown());
        // Анна: three players have closed their conversations with her
        open(6, "https://site.example/profile/messages/7");
        assertNotNull(find("Отправка сообщений приостановлена"));
        assertFalse(activity.findViewById(R.id.composer).isShown());
        assertNull(find("Привет! Когда удобно сыграть?"));
    }
}
