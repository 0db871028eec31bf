/*
 * Runnable that saves a chosen theme code to Session prefs and applies it.
 */
package app.profile;

import session.Session;

public final class ThemeChangeAction implements Runnable {
    public final int theme;

    @Override // java.lang.Runnable
    public final void run() {
        // A missing "theme" entry reads as 0; when the value already matches, nothing is written
        // or applied.
        if (Session.prefs.getInt("theme", 0) != this.theme) {
            Session.prefs.edit().putInt("theme", this.theme).apply();
            Session.applyTheme();
        }
    }

    public ThemeChangeAction(int i) {
        this.theme = i;
    }
}
