/*
 * An app's listener of app-wide background changes, registered in its backgroundListeners;
 * BackgroundStateListener records the app's heartbeat through it when the app comes to the
 * foreground.
 */
package app.support;

public final class AppBackgroundListener {
    public final AppInstance app;

    public AppBackgroundListener(AppInstance app) {
        this.app = app;
    }
}
