/*
 * Opens the club page through a /klubam/<slug> link and checks its content, buttons and
 * navigation. A guest sees the sections, phone, site, share and claim actions, a link to a nearby
 * club, and a map preview that opens the clubs map on this one club. A signed-in player can toggle
 * the club in their player record and browse the photo gallery and its viewer. An unknown slug
 * shows the server's error. ClubScreens.noTiles runs before each test.
 */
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

    @Test
    public void aClubLinkShowsThePageAndItsButtonsOpenWhatTheySay() throws Exception {
        MainActivity activity = launch("https://site.example/klubam/tt-arena-taganka", "moskva").get();
        ClubFragment page = shown(activity);
        View content = page.contentLayout;
        assertEquals("ТТ-Арена на Таганке", ((TextView) content.findViewById(R.id.club_name)).getText().toString());
        text(content, "ул. Таганская, 24 · м.\u00a0Таганская, 6\u00a0мин пешком");
        assertTrue(((TextView) content.findViewById(R.id.club_hours)).getText().toString().endsWith("Пн–Вс 8:00–23:00"));
        // The rating is written with a decimal comma.
        text(content, "4,7 ★");
        text(content, "132 оценки");
        // The card's sections (job C5): prices, groups, tours, coaches, hall and road, news.
        for (String section : new String[] {"Цены", "Будни", "Скидки и абонементы", "Группы", "Начинающие", "Турниры клуба", "Субботний турнир",
                "Тренеры", "Ирина Волкова", "Зал и дорога", "8 × Stiga Expert", "Новости клуба", "Новые столы"}) {
            text(content, section);
        }
        // A guest sees no «Мой клуб» toggle.
        assertEquals(View.GONE, content.findViewById(R.id.club_visit_toggle).getVisibility());

        content.findViewById(R.id.club_btn_phone).performClick();
        // The phone button dials a tel: URI holding only the + and digits.
        assertEquals("tel:+74951234501", shadowOf(activity).getNextStartedActivity().getDataString());
        content.findViewById(R.id.club_btn_site).performClick();
        assertEquals("https://tt-arena.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.screen_top_action).performClick();
        // The share action starts a wrapper intent that carries the send intent under
        // EXTRA_INTENT; its text joins the name, address and club link.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ТТ-Арена на Таганке, ул. Таганская, 24 · https://site.example/klubam/tt-arena-taganka", share.getStringExtra(Intent.EXTRA_TEXT));
        tap(text(content, "Это ваш клуб?"));
        // The claim button opens the site's page with the claim=1 parameter.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/profile/club?claim=1"));

        // Players who marked the club, its tournaments and the nearest clubs.
        text(content, "2 игрока отметили этот клуб в анкете");
        text(content, "Кубок Таганки");
        tap(text(content, "Настольный теннис в Измайлово"));
        settle();
        // A nearby club opens clubFragment again with that club's slug.
        assertEquals("izmajlovo-tt", activity.navController.getCurrentBackStackEntry().getArguments().getString("slug"));
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();

        // The map preview opens the clubs map on this club.
        page = shown(activity);
        ClubScreens.described(page.contentLayout, "Клуб на карте").performClick();
        settle();
        assertEquals(R.id.clubsMapFragment, activity.navController.getCurrentDestination().getId());
        ClubsMapFragment map = shown(activity);
        assertEquals(1, map.clubs.size());
        // The map is limited to this one club, and its tag counts it and names it.
        assertEquals("1 клуб · ТТ-Арена на Таганке", map.tagView.getText().toString());
    }

    @Test
    public void aPlayerMarksTheClubAsTheirsAndBrowsesItsPhotos() throws Exception {
        Session.prefs.edit().putString("token", stub.issueToken(1)).commit();
        MainActivity activity = launch("https://site.example/klubam/tt-arena-taganka", "moskva").get();
        ClubFragment page = shown(activity);
        TextView toggle = page.contentLayout.findViewById(R.id.club_visit_toggle);
        // Player 1 starts with this club marked, so the toggle offers to remove it.
        assertEquals("Мой клуб ✓  ·  убрать из анкеты", toggle.getText().toString());
        toggle.performClick();
        settle();
        // The toggle is found again after settle rather than reusing the old view.
        toggle = page.contentLayout.findViewById(R.id.club_visit_toggle);
        assertEquals("+ Отметить как мой клуб", toggle.getText().toString());
        boolean stored = false;
        // The player record lists no club id 1 any more after the toggle.
        for (JsonElement id : stub.byId("players", 1).getAsJsonArray("clubs")) stored |= id.getAsInt() == 1;
        assertFalse(stored);
        toggle.performClick();
        settle();

        // A thumbnail turns the gallery; the page opens the viewer, which hands its page back.
        ViewPager2 pager = (ViewPager2) ClubScreens.find(page.contentLayout, v -> v instanceof ViewPager2).get(0);
        // The thumbnail «Фото 3» selects page index 2, since pages count from 0.
        ClubScreens.described(page.contentLayout, "Фото 3").performClick();
        settle();
        assertEquals(2, pager.getCurrentItem());
        text(page.contentLayout, "3 / 3");
        ClubScreens.described(pager, "ТТ-Арена на Таганке, фото 3 из 3").performClick();
        settle();
        PhotoViewerFragment viewer = (PhotoViewerFragment) page.getChildFragmentManager().findFragmentByTag("photo_viewer");
        // The viewer opens on the same page as the gallery.
        assertEquals(2, viewer.pager.getCurrentItem());
        viewer.pager.setCurrentItem(0, false);
        viewer.dismiss();
        settle();
        // Dismissing the viewer passes its page back, so the gallery moves to index 0.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void anUnknownClubShowsTheServersErrorWithARetry() throws Exception {
        MainActivity activity = launch("https://site.example/klubam/no-such-club", "moskva").get();
        ClubFragment page = shown(activity);
        assertEquals(View.VISIBLE, page.stateView.errorView.getVisibility());
        assertTrue(page.stateView.errorMessageView.getText().toString().contains("Клуб не найден."));
        page.stateView.retryButton.performClick();
        settle();
        assertEquals(View.VISIBLE, page.stateView.errorView.getVisibility());
        // Retry calls the server again and fails the same way, so nothing is added to the content.
        assertEquals(0, page.contentLayout.getChildCount());
    }
}
