/*
 * Chooses the process-wide RandomSource once, when the class loads, from the platform SDK level.
 */
package app.random;

import app.build.Version;

import app.platform.ModernRandomSource;

public abstract class RandomSources {
    public static final DefaultSource fallbackSource = new DefaultSource();
    public static final RandomSource activeSource;

    static {
        // A null sdkInt fails the check, so an unknown version falls through to
        // ModernRandomSource, just like level 34 and above.
        Integer sdkVersion = Version.sdkInt;
        // Below API 34 the per-thread fallback is used
        if (sdkVersion != null && sdkVersion < 34)
            activeSource = new FallbackRandomSource();
        else
            activeSource = new ModernRandomSource();
    }
}
