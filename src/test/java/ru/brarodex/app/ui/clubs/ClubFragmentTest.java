package ru.brarodex.app.ui.clubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.brarodex.app.ui.clubs.ClubScreens.shown;
import static ru.brarodex.app.ui.clubs.ClubScreens.tap;
import static ru.brarodex.app.ui.clubs.ClubScreens.text;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonElement;

import gallery.PhotoViewerFragment;

import org.junit.Before;
import org.junit.Test;

import ru.brarodex.app.AppTestCase;
import ru.brarodex.app.MainActivity;
import ru.brarodex.app.R;
import session.Session;

/** Job C4: the club page. */
public class ClubFragmentTest extends AppTestCase {
    @Before
    public void offline() {
        ClubScreens.noTiles();
    }

    static ViewPager2 find(View root) {
        if (root instanceof ViewPager2) return (ViewPager2) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                ViewPager2 p = find(g.getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void aClubLinkShowsThePageAndItsButtonsOpenWhatTheySay() throws Exception {
        MainActivity activity = launch("https://site.example/klubam/tt-arena-taganka", "moskva").get();
        ClubFragment page = shown(activity);
        View content = page.contentLayout;
        assertEquals("ТТ-Арена на Таганке", ((TextView) content.findViewById(R.id.club_name)).getText().toString());
        assertEquals("ул. Таганская, 24 · м.\u00a0Таганская, 6\u00a0мин пешком", ((TextView) content.findViewById(R.id.club_address)).getText().toString());
        assertTrue(((TextView) content.findViewById(R.id.club_hours)).getText().toString().endsWith("Пн–Вс 8:00–23:00"));
        text(content, "4,7 ★");
        text(content, "132 оценки");
        // A guest sees no «Мой клуб» toggle.
        assertEquals(View.GONE, content.findViewById(R.id.club_visit_toggle).getVisibility());

        content.findViewById(R.id.club_btn_phone).performClick();
        assertEquals("tel:+74951234501", shadowOf(activity).getNextStartedActivity().getDataString());
        content.findViewById(R.id.club_btn_site).performClick();
        assertEquals("https://tt-arena.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.screen_top_action).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ТТ-Арена на Таганке, ул. Таганская, 24 · https://site.example/klubam/tt-arena-taganka", share.getStringExtra(Intent.EXTRA_TEXT));
        tap(text(content, "Турниры RTTF"));
        assertEquals("https://rttf.ru/halls/412", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(text(content, "Это ваш клуб?"));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/profile/club?claim=1"));

        // Players who marked the club, its tournaments and the nearest clubs.
        text(content, "2 игрока отметили этот клуб в анкете");
        text(content, "Кубок Таганки");
        tap(text(content, "Настольный теннис в Измайлово"));
        settle();
        assertEquals("izmajlovo-tt", activity.navController.getCurrentBackStackEntry().getArguments().getString("slug"));
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();

        // The map preview opens the clubs map on this club.
        page = shown(activity);
        page.contentLayout.findViewWithTag(null);
        View mapTouch = null;
        for (View v : page.contentLayout.getTouchables()) if ("Клуб на карте".contentEquals(String.valueOf(v.getContentDescription()))) mapTouch = v;
        mapTouch.performClick();
        settle();
        assertEquals(R.id.clubsMapFragment, activity.navController.getCurrentDestination().getId());
        ClubsMapFragment map = shown(activity);
        assertEquals(1, map.clubs.size());
        assertEquals("1 клуб · ТТ-Арена на Таганке", map.tagView.getText().toString());
    }

    @Test
    public void aPlayerMarksTheClubAsTheirsAndBrowsesItsPhotos() throws Exception {
        Session.prefs.edit().putString("token", stub.issueToken(1)).commit();
        MainActivity activity = launch("https://site.example/klubam/tt-arena-taganka", "moskva").get();
        ClubFragment page = shown(activity);
        TextView toggle = page.contentLayout.findViewById(R.id.club_visit_toggle);
        assertEquals("Мой клуб ✓  ·  убрать из анкеты", toggle.getText().toString());
        toggle.performClick();
        settle();
        toggle = page.contentLayout.findViewById(R.id.club_visit_toggle);
        assertEquals("+ Отметить как мой клуб", toggle.getText().toString());
        boolean stored = false;
        for (JsonElement id : stub.byId("players", 1).getAsJsonArray("clubs")) stored |= id.getAsInt() == 1;
        assertFalse(stored);
        toggle.performClick();
        settle();

        // A thumbnail turns the gallery; the page opens the viewer, which hands its page back.
        ViewPager2 pager = find(page.contentLayout);
        page.contentLayout.findViewWithTag(null);
        View third = null;
        for (View v : page.contentLayout.getTouchables()) if ("Фото 3".contentEquals(String.valueOf(v.getContentDescription()))) third = v;
        third.performClick();
        settle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3 / 3", text(page.contentLayout, "3 / 3").getText().toString());
        View shownPage = ((androidx.recyclerview.widget.RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(2);
        shownPage.performClick();
        settle();
        PhotoViewerFragment viewer = (PhotoViewerFragment) page.getChildFragmentManager().findFragmentByTag("photo_viewer");
        assertEquals(2, viewer.pager.getCurrentItem());
        viewer.pager.setCurrentItem(0, false);
        ((DialogFragment) viewer).dismiss();
        settle();
        assertEquals(0, pager.getCurrentItem());
    }
}
