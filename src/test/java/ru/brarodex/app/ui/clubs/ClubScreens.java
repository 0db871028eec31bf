package ru.brarodex.app.ui.clubs;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import ru.brarodex.app.MainActivity;
import ru.brarodex.app.R;

/** Helpers of the clubs tests: find views by their text, the shown fragment, no map tiles fetched. */
final class ClubScreens {
    private ClubScreens() {
    }

    /**
     * Map tiles must not be fetched from the internet in tests: osmdroid's downloads go through a
     * proxy on a closed local port, and the maps found use no data connection.
     */
    static void noTiles() {
        org.osmdroid.config.Configuration.getInstance().setHttpProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
    }

    /** The fragment shown by the navigation host. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(MainActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        return (T) fm.getPrimaryNavigationFragment();
    }

    /** TextViews under root whose text starts with the prefix, in layout order. */
    static List<TextView> texts(View root, String prefix) {
        List<TextView> found = new ArrayList<>();
        collect(root, prefix, found);
        return found;
    }

    private static void collect(View view, String prefix, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), prefix, found);
        }
    }

    /** The first visible TextView whose text starts with the prefix. */
    static TextView text(View root, String prefix) {
        List<TextView> found = texts(root, prefix);
        assertNotNull("no text starting with «" + prefix + "»", found.isEmpty() ? null : found.get(0));
        return found.get(0);
    }

    /** Clicks the view or its nearest clickable parent. */
    static void tap(View view) {
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }
}
