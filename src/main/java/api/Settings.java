/*
 * Bundles the ErrorMapper used by callers; DEFAULT is built once, in the static initializer, from
 * a new mapper and the main looper.
 */
package api;

import android.os.Looper;

import common.ErrorMapper;

public final class Settings {
    public static final Settings DEFAULT;
    public final ErrorMapper mapper;

    static {
        DEFAULT = new Settings(new ErrorMapper(12), Looper.getMainLooper());
    }

    public Settings(ErrorMapper mapper, Looper looper) {
        this.mapper = mapper;
    }
}
