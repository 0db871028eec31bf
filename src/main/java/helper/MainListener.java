/*
 * Listener of MainActivity, its behaviour chosen by mode. Mode 0 follows navigation: the bottom
 * bar shows only on the top-level screens (MainActivity.TOP_LEVEL_IDS) and its account tab
 * follows the login state. Mode 1 observes DataRepository.unreadTotal and puts it on the bar's
 * badge. Mode 2 observes DataRepository.meData and puts the incoming challenges waiting for an
 * answer on the bar's centre badge (BottomBar.setLive), and the login state (a logout clears
 * meData) on the account tab. Mode 8 pads the content view by the system bars' insets, since
 * the window is drawn edge to edge.
 */
package helper;

import android.os.Bundle;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import ru.brarodex.app.MainActivity;
import ru.brarodex.app.data.model.Me;

import session.Session;

public final class MainListener implements NavController.OnDestinationChangedListener, Observer, OnApplyWindowInsetsListener {
    public final Object target;
    public final int mode;

    public MainListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        MainActivity activity = (MainActivity) target;
        activity.bottomBar.setVisibility(MainActivity.TOP_LEVEL_IDS.contains(destination.getId()) ? View.VISIBLE : View.GONE);
        activity.bottomBar.setGuest(!Session.isLoggedIn());
    }

    @Override
    public void onChanged(Object value) {
        if (mode == 2) {
            Me me = (Me) value;
            ((MainActivity) target).bottomBar.setLive(me == null || me.counts == null ? 0 : me.counts.incoming);
            ((MainActivity) target).bottomBar.setGuest(!Session.isLoggedIn());
            return;
        }
        ((MainActivity) target).bottomBar.setBadge(value == null ? 0 : (Integer) value);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }
}
