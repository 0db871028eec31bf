/*
 * Robolectric tests of the inbox screen and its two tabs: the counts in the tab titles, swapping
 * the page under them, the tab chosen by the opening link, and the login shown to a logged-out
 * user. page() walks the fragment nesting to find the fragment currently filling the inbox's
 * container.
 */
package ru.brarodex.app.ui.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavBackStackEntry;

import app.challenge.ui.ChallengesFragment;
import app.challenge.ui.ConversationsFragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import ru.brarodex.app.InboxTestCase;
import ru.brarodex.app.R;

/** Job I1: the inbox tabs with their counts, the tab from the link, the login when logged out. */
public class InboxFragmentTest extends InboxTestCase {
    /**
     * Goes from the navigation host to its first child, which is taken as the inbox, and then to
     * whatever fills inbox_fragment_container; this breaks if that nesting changes.
     */
    Fragment page() {
        Fragment inbox = activity.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments().get(0);
        return inbox.getChildFragmentManager().findFragmentById(R.id.inbox_fragment_container);
    }

    @Test
    public void theTabsShowTheCountsAndSwapThePages() throws Exception {
        open(1, "https://site.example/profile/challenges");
        // incoming 1, 5 and 8, scores asked for 2 and 7; conversation 1 unread
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // A tab title is the label, two spaces, then the count: 3 incoming challenges plus 2 score
        // requests make 5.
        assertEquals("Вызовы  5", tabs.getTabAt(0).getText().toString());
        assertEquals("Сообщения  1", tabs.getTabAt(1).getText().toString());
        assertTrue(page() instanceof ChallengesFragment);
        // Selecting a tab swaps the page through a fragment transaction, so settle must run before
        // the check.
        tabs.getTabAt(1).select();
        settle();
        assertTrue(page() instanceof ConversationsFragment);
        assertNotNull(find("Дмитрий Козлов"));
    }

    @Test
    public void theMessagesLinkOpensTheMessagesTab() throws Exception {
        open(1, "https://site.example/profile/messages");
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertTrue(page() instanceof ConversationsFragment);
    }

    @Test
    public void loggedOutTheInboxLinkLeadsToTheLoginThatBackLeaves() throws Exception {
        // User 0 opens the link logged out and lands on the login screen instead.
        open(0, "https://site.example/profile/messages");
        assertEquals(R.id.splash_fragment, activity.navController.getCurrentDestination().getId());
        NavBackStackEntry under = activity.navController.getPreviousBackStackEntry();
        // Back from the login must not return to the inbox: the entry beneath is either absent or
        // some other destination.
        assertTrue(under == null || under.getDestination().getId() != R.id.inboxMessagesFragment);
    }
}
