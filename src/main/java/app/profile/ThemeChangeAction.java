/*
 * Runnable that saves a chosen theme code to Session prefs and applies it.
 * Given the settings screen, it redraws the screen's choices afterwards: when the night mode in
 * effect does not change, the activity is not recreated and the choices would otherwise stay as
 * they were.
 */
package app.profile;

import app.network2.DataRepository;
import ru.brarodex.app.ui.me.SettingsFragment;
import session.Session;

public final class ThemeChangeAction implements Runnable {
    public final int theme;
    public SettingsFragment fragment;

    @Override // java.lang.Runnable
    public final void run() {
        // A missing "theme" entry reads as 0; when the value already matches, nothing is written
        // or applied.
        if (Session.prefs.getInt("theme", 0) != this.theme) {
            Session.prefs.edit().putInt("theme", this.theme).apply();
            Session.applyTheme();
            if (fragment != null && fragment.getView() != null) {
                fragment.renderSettings(DataRepository.instance.getMe());
            }
        }
    }

    public ThemeChangeAction(int theme) {
        this.theme = theme;
    }

    public ThemeChangeAction(SettingsFragment fragment, int theme) {
        this(theme);
        this.fragment = fragment;
    }
}
