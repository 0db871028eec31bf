/*
 * Signs in as user 1, opens the messages link and reads the list from the flat text dump that
 * screen() builds. Position in that dump stands for position on screen, and rowOf climbs from a
 * name to its row so the badge and the row's alpha can be checked. Tapping an unread conversation
 * opens the challenge screen, and coming back shows that the badge has been cleared.
 */
package app.challenge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import ru.brarodex.app.InboxTestCase;
import ru.brarodex.app.R;

/** Job I3: the conversations with their unread badges, open ones before closed ones, open one. */
public class ConversationsFragmentTest extends InboxTestCase {
    /**
     * Climbs from the name's TextView through its parents until it reaches the first view that
     * holds a conv_unread child, which is taken as the row. The name must sit inside such a row.
     */
    View rowOf(String name) {
        View v = find(name);
        while (v.findViewById(R.id.conv_unread) == null) v = (View) v.getParent();
        return v;
    }

    @Test
    public void unreadBadgesOpenBeforeClosedAndOpenOne() throws Exception {
        open(1, "https://site.example/profile/messages");
        String s = screen();
        // Each text in screen() ends with a newline, so "Закрытые\n" only matches a text that ends
        // in that heading word, not one that merely contains it.
        assertTrue(s, s.indexOf("Мария Иванова") < s.indexOf("Дмитрий Козлов") && s.indexOf("Дмитрий Козлов") < s.indexOf("Закрытые\n")
                && s.indexOf("Закрытые\n") < s.indexOf("Вы: Ольга, сыграем в воскресенье?"));
        View dmitry = rowOf("Дмитрий Козлов");
        assertEquals(View.VISIBLE, dmitry.findViewById(R.id.conv_unread).getVisibility());
        assertEquals("1", ((android.widget.TextView) dmitry.findViewById(R.id.conv_unread)).getText().toString());
        View maria = rowOf("Мария Иванова");
        assertEquals(View.GONE, maria.findViewById(R.id.conv_unread).getVisibility());
        // Only a closed conversation is checked for dimming: its row is drawn at alpha 0.7.
        assertEquals(0.7f, rowOf("Ольга Новикова").getAlpha(), 0.01f);
        tap("Дмитрий Козлов");
        assertEquals(R.id.challengeFragment, activity.navController.getCurrentDestination().getId());
        assertTrue(screen().contains("Да, бронирую стол на 12:00."));
        // opening it read it: the badge is gone on the way back
        activity.navController.popBackStack();
        // The list must redraw after the back navigation before the row is looked up again.
        settle();
        dmitry = rowOf("Дмитрий Козлов");
        assertEquals(View.GONE, dmitry.findViewById(R.id.conv_unread).getVisibility());
    }
}
