/*
 * An app's listener of app-wide background changes, registered in its backgroundListeners;
 * BackgroundStateListener records the app's heartbeat through it when the app comes to the
 * foreground.
 */
package app.support;

public final class RoundedOutline {
    public final AppInstance app;

    public RoundedOutline(AppInstance app) {
        this.app = app;
    }
}
