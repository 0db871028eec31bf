/*
 * A host of fragments: its back stack and the handler of its UI thread, on which CallbackRunnable
 * kind 21 posts the handling of a new back stack entry.
 */
package activity;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class FragmentHost {
    /** Read once before the host is used. */
    public static int marker;

    public final Handler uiExecutor = new Handler(Looper.getMainLooper());
    public final ArrayList<BackStackEntry> backStack = new ArrayList<>();
}
