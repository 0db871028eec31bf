/*
 * Process-wide view of the app's saved state in the SharedPreferences "brarodex" (assigned to
 * prefs by BrarodexApp before applyTheme runs): the login token, the chosen city slug, the sport, the
 * theme choice and a pending bot login. The sport is not stored: it is the bootstrap's default
 * sport, or its first sport, once a bootstrap is loaded.
 */
package session;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import app.network2.DataRepository;
import ru.brarodex.app.data.model.Bootstrap;

public final class Session {

    /** The app's preferences; set by the Application before anything reads them. */
    public static SharedPreferences prefs;

    private Session() {
    }

    /** True when a login token is saved. */
    public static boolean isLoggedIn() {
        String token = prefs.getString("token", null);
        return token != null && !token.isEmpty();
    }

    /** The chosen city's slug, or null before the first city pick. */
    public static String getCitySlug() {
        return prefs.getString("city", null);
    }

    /**
     * The sport the app shows: the bootstrap's default sport, else its first sport; null while no
     * bootstrap is loaded.
     */
    public static String getSport() {
        DataRepository repository = DataRepository.instance;
        Bootstrap bootstrap = repository != null ? repository.getBootstrap() : null;
        if (bootstrap == null) return null;
        if (bootstrap.defaults != null && bootstrap.defaults.sport != null) return bootstrap.defaults.sport;
        if (bootstrap.sports != null && !bootstrap.sports.isEmpty()) return bootstrap.sports.get(0).slug;
        return null;
    }

    /** Night mode from the saved "theme": 0 follows the system, 1 light, 2 dark. */
    public static void applyTheme() {
        int theme = prefs.getInt("theme", 0);
        AppCompatDelegate.setDefaultNightMode(theme == 1 ? AppCompatDelegate.MODE_NIGHT_NO
                : theme == 2 ? AppCompatDelegate.MODE_NIGHT_YES
                : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Saves a started bot login (its JSON) until the given time in ms, as BotLoginFragment reads it
     * back from "bot_login" and "bot_login_until"; a null JSON clears it.
     */
    public static void setPendingLogin(String json, long untilMillis) {
        if (json == null) {
            prefs.edit().remove("bot_login").remove("bot_login_until").apply();
        } else {
            prefs.edit().putString("bot_login", json).putLong("bot_login_until", untilMillis).apply();
        }
    }
}
