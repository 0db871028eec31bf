/*
 * Hosts the app's navigation graph with a bottom bar and decides where incoming links go. Links on
 * the site host whose path matches PATH_SEGMENTS, and none of the exceptions, are handed to
 * LinkOpener. Other view links are tried against the navigation graph and fall back to LinkOpener
 * when the graph's g lookup returns null. onCreate also sets edge-to-edge bars, wires the bottom
 * bar to login state and the unread counter, and sends a first-time user with no link to the
 * welcome screen.
 */
package ru.brarodex.app;

import A2.l_2;

import C2.c_2;

import L.a_2;

import M0.m_2;

import O.D_2;
import O.M_2;

import V3.b_2;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.navigation.fragment.NavHostFragment;

import b.H_2;
import b.p;
import b.q_2;
import b.r_2;
import b.t_2;
import b.u_2;

import app.reflect.h;

import g.i;
import g.j_2;
import g.k_2;

import g0.C_2;
import g0.E_2;
import g0.s_2;

import helper.ActivityHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import links.LinkOpener;

import prefs.Prefs;

import repo.Repository;

import ru.brarodex.app.ui.widget.BottomBar;

public class MainActivity extends k_2 {
    /**
     * First path segments that mark a link for LinkOpener; isAppLink then removes a few
     * exceptions.
     */
    public static final Set<String> PATH_SEGMENTS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("api", "klubam", "igrokam", "brief", "crm", "admin", "profile", "login", "cities", "t", "turniry", "news", "rating", "shop", "about", "privacy", "terms", "contacts", "consent", "unsubscribe", "alerts", "offline", "design", "files", "icons", "_next", "llms.txt", "llms-full.txt", "sitemap.xml", "robots.txt")));
    /**
     * Second segments under profile that keep a link away from LinkOpener.
     */
    public static final Set<String> PROFILE_SUBPATHS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("edit", "messages", "challenges", "settings")));
    public static final Set<Integer> TOP_LEVEL_IDS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(Integer.valueOf(R.id.matchesFragment), Integer.valueOf(R.id.rankingFragment), Integer.valueOf(R.id.myChallengesFragment), Integer.valueOf(R.id.activeMatchesFragment), Integer.valueOf(R.id.messagesFragment))));
    public BottomBar bottomBar;
    public E_2 navController;

    public MainActivity() {
        j.b.c("androidx:appcompat", new i(this));
        o(new j_2(this));
    }

    /**
     * Returns true only for hosts ending in site.example whose first segment is listed. It
     * excludes a bare profile, login or cities, profile followed by a listed subpath, and a
     * three-segment t path ending in me. For example, /news/5 and /profile/42 give true, while
     * /profile, /profile/edit and /t/abc/me give false; a null uri or an empty path also gives
     * false.
     */
    public static boolean isAppLink(Uri uri) {
        if (uri != null && uri.getHost() != null && uri.getHost().endsWith("site.example")) {
            List<String> segments = uri.getPathSegments();
            if (segments.isEmpty()) {
                return false;
            }
            String first = segments.get(0);
            if (!PATH_SEGMENTS.contains(first)) {
                return false;
            }
            if (segments.size() == 1 && (first.equals("profile") || first.equals("login") || first.equals("cities"))) {
                return false;
            }
            if (first.equals("profile") && segments.size() >= 2 && PROFILE_SUBPATHS.contains(segments.get(1))) {
                return false;
            }
            return (first.equals("t") && segments.size() == 3 && segments.get(2).equals("me")) ? false : true;
        }
        return false;
    }

    public static boolean isViewIntent(Intent intent) {
        return intent != null && "android.intent.action.VIEW".equals(intent.getAction()) && intent.getData() != null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        int sdkInt = Build.VERSION.SDK_INT;
        (sdkInt >= 31 ? new a_2(this) : new c_2(this, 15)).t();
        H_2 statusBarStyle = new H_2();
        H_2 navigationBarStyle = new H_2();
        int scrim = p.a;
        View view = getWindow().getDecorView();
        h.d(view, "window.decorView");
        Resources resources = view.getResources();
        h.d(resources, "view.resources");
        // Masking uiMode with 48 keeps the night-mode bits, and 32 means night mode is on, so both
        // bars use the dark style at night.
        boolean statusBarDark = (resources.getConfiguration().uiMode & 48) == 32;
        Resources resources2 = view.getResources();
        h.d(resources2, "view.resources");
        boolean navigationBarDark = (resources2.getConfiguration().uiMode & 48) == 32;
        // The edge-to-edge helper is chosen by Android version: 30 and up, 29, 28 and older each
        // get their own class.
        q_2 edgeToEdge = sdkInt >= 30 ? new u_2() : sdkInt >= 29 ? new t_2() : sdkInt >= 28 ? new r_2() : new q_2();
        Window window = getWindow();
        h.d(window, "window");
        edgeToEdge.b(statusBarStyle, navigationBarStyle, window, view, statusBarDark, navigationBarDark);
        Window window2 = getWindow();
        h.d(window2, "window");
        edgeToEdge.a(window2);
        super.onCreate(savedInstanceState);
        Uri deepLinkToLoad = null;
        // A link meant for LinkOpener is removed from the intent, which becomes a plain MAIN
        // launch, before setContentView creates the navigation host. This keeps the navigation
        // component from acting on the link as well; the saved link is opened further down.
        if (isViewIntent(getIntent()) && isAppLink(getIntent().getData())) {
            Uri data = getIntent().getData();
            getIntent().setData(null);
            getIntent().setAction("android.intent.action.MAIN");
            deepLinkToLoad = data;
        }
        setContentView(R.layout.activity_main);
        View content = findViewById(R.id.main_content);
        l_2 insetsListener = new l_2(8);
        WeakHashMap viewMap = M_2.a;
        D_2.l(content, insetsListener);
        NavHostFragment findFragmentById = (NavHostFragment) r().D(R.id.nav_host_fragment);
        this.navController = findFragmentById.i();
        this.bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        this.bottomBar.setup(this.navController);
        // Guest mode follows the login state stored at creation time.
        this.bottomBar.setGuest(!Prefs.isLoggedIn());
        this.navController.b(new V3.a_2(this, 0));
        Repository.instance.unreadTotal.e(this, new b_2(this, 0));
        Repository.instance.refresh(null);
        ActivityHelper.setup(this);
        // On a fresh start, a view link not caught above is opened with LinkOpener when the
        // graph's g lookup returns null for it, or when there is no controller.
        if (deepLinkToLoad == null && savedInstanceState == null && isViewIntent(getIntent())) {
            Uri deepLink = getIntent().getData();
            s_2 controller = this.navController;
            if (controller != null) {
                C_2 graph = controller.g();
                h.e(deepLink, "deepLink");
                if (graph.g(new m_2(deepLink, null, null, 17, false), false, graph) == null) {
                    deepLinkToLoad = getIntent().getData();
                }
            } else {
                deepLinkToLoad = getIntent().getData();
            }
        }
        // Only a fresh start opens the link, so recreating the activity does not open it a second
        // time.
        if (deepLinkToLoad != null && savedInstanceState == null) {
            LinkOpener.open(this, deepLinkToLoad.toString());
        }
        // A restored state, a saved user or any view intent skips the welcome screen.
        if (savedInstanceState != null || Prefs.getUser() != null || isViewIntent(getIntent())) {
            return;
        }
        s_2 startController = this.navController;
        Bundle args = new Bundle();
        // The welcome screen receives first set to true; the options object also names
        // matchesFragment.
        args.putBoolean("first", true);
        startController.k(R.id.welcomeFragment, args, new g0.H_2(false, false, R.id.matchesFragment, true, false, -1, -1, -1, -1));
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same routing as onCreate: the LinkOpener check comes first, then the graph g lookup,
        // with LinkOpener as the fallback.
        if (isViewIntent(intent)) {
            if (isAppLink(intent.getData())) {
                LinkOpener.open(this, intent.getData().toString());
                return;
            }
            Uri data = intent.getData();
            s_2 controller = this.navController;
            if (controller == null) {
                LinkOpener.open(this, intent.getData().toString());
                return;
            } else {
                C_2 graph = controller.g();
                h.e(data, "deepLink");
                if (graph.g(new m_2(data, null, null, 17, false), false, graph) == null) {
                    LinkOpener.open(this, intent.getData().toString());
                    return;
                }
            }
        }
        // Intents not claimed above, including non-view ones, go to the navigation controller.
        this.navController.i(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Polls again every time the activity returns to the foreground.
        Repository.instance.poll(false, null);
    }
}
