/*
 * Hosts the app's navigation graph with a bottom bar and decides where incoming links go. Links on
 * the site host whose path matches PATH_SEGMENTS, and none of the exceptions, are handed to
 * LinkOpener. Other view links are tried against the navigation graph and fall back to LinkOpener
 * when the graph has no deep link for them. onCreate also sets edge-to-edge bars, wires the bottom
 * bar to login state and the unread counter, and sends a first-time user with no link to the
 * welcome screen.
 */
package ru.brarodex.app;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.ViewCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import helper.MainListener;
import helper.ActivityHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import links.LinkOpener;

import session.Session;

import app.network2.DataRepository;

import ru.brarodex.app.ui.widget.BottomBar;

public class MainActivity extends AppCompatActivity {
    /**
     * First path segments that mark a link for LinkOpener; isAppLink then removes a few
     * exceptions.
     */
    public static final Set<String> PATH_SEGMENTS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("api", "klubam", "igrokam", "brief", "crm", "admin", "profile", "login", "cities", "t", "turniry", "news", "rating", "shop", "about", "privacy", "terms", "contacts", "consent", "unsubscribe", "alerts", "offline", "design", "files", "icons", "_next", "llms.txt", "llms-full.txt", "sitemap.xml", "robots.txt")));
    /**
     * Second segments under profile that keep a link away from LinkOpener.
     */
    public static final Set<String> PROFILE_SUBPATHS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("edit", "messages", "challenges", "settings")));
    public static final Set<Integer> TOP_LEVEL_IDS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(R.id.matchesFragment, R.id.rankingFragment, R.id.myChallengesFragment, R.id.activeMatchesFragment, R.id.messagesFragment)));
    public BottomBar bottomBar;
    public NavController navController;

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
            return !(first.equals("t") && segments.size() == 3 && segments.get(2).equals("me"));
        }
        return false;
    }

    public static boolean isViewIntent(Intent intent) {
        return intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SplashScreen.installSplashScreen(this);
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        Uri deepLinkToLoad = null;
        // A link meant for LinkOpener is removed from the intent, which becomes a plain MAIN
        // launch, before setContentView creates the navigation host. This keeps the navigation
        // component from acting on the link as well; the saved link is opened further down.
        if (isViewIntent(getIntent()) && isAppLink(getIntent().getData())) {
            Uri link = getIntent().getData();
            getIntent().setData(null);
            getIntent().setAction(Intent.ACTION_MAIN);
            deepLinkToLoad = link;
        }
        setContentView(R.layout.activity_main);
        View content = findViewById(R.id.main_content);
        ViewCompat.setOnApplyWindowInsetsListener(content, new MainListener(this, 8));
        NavHostFragment navHost = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        this.navController = navHost.getNavController();
        this.bottomBar = findViewById(R.id.bottom_bar);
        this.bottomBar.setup(this.navController);
        // Guest mode follows the login state stored at creation time.
        this.bottomBar.setGuest(!Session.isLoggedIn());
        this.navController.addOnDestinationChangedListener(new MainListener(this, 0));
        DataRepository.instance.unreadTotal.observe(this, new MainListener(this, 1));
        DataRepository.instance.meData.observe(this, new MainListener(this, 2));
        DataRepository.instance.loadBootstrap(null);
        ActivityHelper.setup(this);
        // On a fresh start, a view link not caught above is opened with LinkOpener when the
        // graph has no deep link for it, or when there is no controller.
        if (deepLinkToLoad == null && savedInstanceState == null && isViewIntent(getIntent())) {
            Uri deepLink = getIntent().getData();
            NavController controller = this.navController;
            if (controller != null) {
                if (!controller.getGraph().hasDeepLink(deepLink)) {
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
        // A restored state, a chosen city, a link opened above or any view intent skips the welcome
        // screen.
        if (savedInstanceState != null || Session.getCitySlug() != null || deepLinkToLoad != null || isViewIntent(getIntent())) {
            return;
        }
        Bundle args = new Bundle();
        // The welcome screen receives first set to true; the options object also names
        // matchesFragment.
        args.putBoolean("first", true);
        this.navController.navigate(R.id.welcomeFragment, args, new NavOptions.Builder().setPopUpTo(R.id.matchesFragment, true).build());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same routing as onCreate: the LinkOpener check comes first, then the graph's deep links,
        // with LinkOpener as the fallback.
        if (isViewIntent(intent)) {
            if (isAppLink(intent.getData())) {
                LinkOpener.open(this, intent.getData().toString());
                return;
            }
            Uri link = intent.getData();
            NavController controller = this.navController;
            if (controller == null) {
                LinkOpener.open(this, intent.getData().toString());
                return;
            } else {
                if (!controller.getGraph().hasDeepLink(link)) {
                    LinkOpener.open(this, intent.getData().toString());
                    return;
                }
            }
        }
        // Intents not claimed above, including non-view ones, go to the navigation controller.
        this.navController.handleDeepLink(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Polls again every time the activity returns to the foreground.
        DataRepository.instance.loadMe(false, null);
    }
}
