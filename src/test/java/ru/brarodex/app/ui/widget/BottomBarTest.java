package ru.brarodex.app.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import app.network2.DataRepository;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import ru.brarodex.app.AppTestCase;
import ru.brarodex.app.MainActivity;
import ru.brarodex.app.R;
import session.Session;

/** Job S4: tabs, highlight, badges, guest label, hiding on scroll and on inner screens. */
public class BottomBarTest extends AppTestCase {
    static void tap(BottomBar bar, int tab) {
        ((View) bar.labelViews[tab].getParent().getParent()).performClick();
    }

    @Test
    public void tabsBadgesGuestLabelAndScroll() throws Exception {
        ActivityController<MainActivity> controller = launch(null, "moskva");
        MainActivity activity = controller.get();
        BottomBar bar = activity.bottomBar;
        assertEquals("Войти", bar.labelViews[4].getText().toString());
        assertEquals(1, bar.selectedTab);

        // Signed in (user 1: three challenges waiting, one unread conversation).
        Session.prefs.edit().putString("token", stub.issueToken(1)).commit();
        tap(bar, 0);
        settle();
        assertEquals(R.id.activeMatchesFragment, activity.navController.getCurrentDestination().getId());
        assertEquals(0, bar.selectedTab);
        assertEquals(activity.getColor(R.color.primary), bar.labelViews[0].getCurrentTextColor());
        assertEquals(activity.getString(R.string.tab_account), bar.labelViews[4].getText().toString());
        controller.pause().resume();
        settle();
        assertEquals(View.VISIBLE, bar.badgeView.getVisibility());
        assertEquals("4", bar.badgeView.getText().toString());
        assertEquals("3", bar.liveBadge.getText().toString());

        // The account tab; its list hides the bar on scroll down and brings it back on scroll up.
        tap(bar, 4);
        settle();
        assertEquals(R.id.messagesFragment, activity.navController.getCurrentDestination().getId());
        NestedScrollView list = (NestedScrollView) HeaderView.findByType(activity.findViewById(R.id.nav_host_fragment), NestedScrollView.class);
        list.scrollTo(0, 200);
        assertEquals(true, bar.hidden);
        list.scrollTo(0, 0);
        assertEquals(false, bar.hidden);

        // With challenges waiting the centre opens the challenges, an inner screen without the bar.
        bar.centerButton.performClick();
        settle();
        assertEquals(R.id.nav_challenges, activity.navController.getCurrentDestination().getId());
        assertNotEquals(View.VISIBLE, bar.getVisibility());
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(4, bar.selectedTab);

        // A 401 on /me logs out, and the account tab turns back into «Войти».
        Session.prefs.edit().putString("token", "stale").commit();
        DataRepository.instance.lastMeFetchTime = 0;
        controller.pause().resume();
        settle();
        assertEquals("Войти", bar.labelViews[4].getText().toString());
    }
}
