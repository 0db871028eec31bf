/*
 * Navigation listener of the BottomBar (mode 1): on each destination change it highlights the tab
 * whose screen is the destination or one of the graphs holding it, and brings a bar hidden by
 * scrolling back. Other screens keep the last highlighted tab.
 */
package support;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import ru.brarodex.app.ui.widget.BottomBar;

public final class NavDestinationListener implements NavController.OnDestinationChangedListener {
    public final Object target;
    public final int mode;

    public NavDestinationListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        BottomBar bar = (BottomBar) target;
        for (NavDestination d = destination; d != null; d = d.getParent()) {
            for (int i = 0; i < BottomBar.tabActionIds.length; i++) {
                if (d.getId() == bar.tabDestination(i)) {
                    bar.highlightTab(i);
                    bar.resetTranslation();
                    return;
                }
            }
        }
        bar.resetTranslation();
    }
}
