/*
 * Told when the whole app goes to the background (true) or comes back to the foreground (false).
 */
package appstate;

public interface BackgroundStateChangeListener {
    void onBackgroundStateChanged(boolean backgrounded);
}
