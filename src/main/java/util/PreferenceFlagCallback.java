/*
 * Sets the review prompt's "done" flag in the brarodex_review preferences, which keeps the prompt
 * from asking again. Kind 1, the only kind in use, runs when the store has shown its review sheet
 * and when it turns the request down (no store on the device, or the review already left).
 */
package util;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PreferenceFlagCallback extends Lambda implements Function1 {
    public final SharedPreferences prefs;
    public final int kind;

    public PreferenceFlagCallback(SharedPreferences prefs, int kind) {
        super(1);
        this.prefs = prefs;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object result) {
        prefs.edit().putBoolean("done", true).apply();
        return Unit.INSTANCE;
    }
}
