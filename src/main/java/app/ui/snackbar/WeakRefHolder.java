/*
 * Pairs a weakly held listener with a mutable position and checked flag, so the holder does not
 * keep the listener from being collected.
 */
package app.ui.snackbar;

import java.lang.ref.WeakReference;

/**
 * Holds a weak reference to a SnackbarCallback.
 */
public final class WeakRefHolder {

    public final WeakReference<SnackbarCallback> ref;
    public int position;
    /**
     * Starts false, because the constructor sets only the position.
     */
    public boolean checked;

    public WeakRefHolder(int position, SnackbarCallback listener) {
        this.ref = new WeakReference<>(listener);
        this.position = position;
    }

}
