/*
 * Checks how MainActivity routes site links on launch and through onNewIntent. A link with an
 * in-app screen lands on that navigation destination, with its path segment as an argument. A
 * site-only page leaves through a browser intent while navigation stays on matchesFragment. The
 * last test calls the static isAppLink and isViewIntent directly.
 */
package ru.brarodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import session.Session;

/** Job S3: view links open their screen through the graph; site-only pages open outside. */
public class LinksTest extends AppTestCase {
    @Test
    public void linksOpenTheirScreenAndSiteOnlyPagesGoOutside() throws Exception {
        // A listed path with a screen (LinkOpener takes it into the app).
        MainActivity activity = launch("https://site.example/klubam/tt-arena-taganka", "moskva").get();
        // The last path segment arrives as the destination's string argument "slug".
        assertEquals(R.id.clubFragment, activity.navController.getCurrentDestination().getId());
        assertEquals("tt-arena-taganka", activity.navController.getCurrentBackStackEntry().getArguments().getString("slug"));
        // An in-app route must not also start an outside activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An exception kept in the app, through the graph's own deep link.
        Session.prefs.edit().putString("token", stub.issueToken(1)).commit();
        activity = launch("https://site.example/profile/messages", "moskva").get();
        assertEquals(R.id.inboxMessagesFragment, activity.navController.getCurrentDestination().getId());

        // A site-only page goes to a browser, and the app stays on its start screen.
        activity = launch("https://site.example/news/5", "moskva").get();
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call sees
        // only intents started after this one.
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://site.example/news/5", out.getDataString());
        // The browser is chosen through a selector with CATEGORY_APP_BROWSER, while the intent
        // itself keeps ACTION_VIEW and the page's URL.
        assertTrue(out.getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));
        assertEquals(R.id.matchesFragment, activity.navController.getCurrentDestination().getId());

        // onNewIntent routes the same way.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/igrokam/3")));
        settle();
        assertEquals(R.id.playerFragment, activity.navController.getCurrentDestination().getId());
        // The numeric segment 3 arrives as an int argument, not a string.
        assertEquals(3, activity.navController.getCurrentBackStackEntry().getArguments().getInt("id"));
        // isAppLink rejects a /t/.../me path (checked below), yet this one still reaches
        // tournamentFragment, so the graph's own deep link handles it.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/t/kubok-taganki/me")));
        settle();
        assertEquals(R.id.tournamentFragment, activity.navController.getCurrentDestination().getId());
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/unknown/page")));
        // No settle runs before this check, so the browser intent is started within onNewIntent
        // itself.
        assertEquals("https://site.example/unknown/page", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFirstStartByALinkEndsOnItsScreenNotTheCityScreen() throws Exception {
        // launch gets null as its second argument here, and the link still decides the screen.
        MainActivity activity = launch("https://site.example/klubam/tt-arena-taganka", null).get();
        assertEquals(R.id.clubFragment, activity.navController.getCurrentDestination().getId());
    }

    @Test
    public void isAppLinkSendsListedPathsButNotTheExceptions() {
        // Accepted: the www host as well as the bare host, and tournament paths with or without a
        // further segment.
        for (String yes : new String[] {"https://site.example/news/5", "https://site.example/profile/42",
                "https://www.site.example/klubam/x", "https://site.example/t/cup", "https://site.example/t/cup/table"}) {
            assertTrue(yes, MainActivity.isAppLink(Uri.parse(yes)));
        }
        for (String no : new String[] {"https://site.example/", "https://site.example/profile",
                "https://site.example/login", "https://site.example/cities", "https://site.example/profile/edit",
                "https://site.example/profile/messages/7", "https://site.example/t/cup/me",
                "https://site.example/igry/5", "https://other.example/news/5"}) {
            assertFalse(no, MainActivity.isAppLink(Uri.parse(no)));
        }
        assertFalse(MainActivity.isAppLink(null));
        // Both ACTION_VIEW and a data URI are needed; either alone fails.
        assertFalse(MainActivity.isViewIntent(new Intent(Intent.ACTION_VIEW)));
        assertFalse(MainActivity.isViewIntent(new Intent(Intent.ACTION_MAIN, Uri.parse("https://site.example/news"))));
    }
}
