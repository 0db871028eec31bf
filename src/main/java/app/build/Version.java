/*
 * The platform's SDK level, read once.
 */
package app.build;

import android.os.Build;

public final class Version {
    public static final Integer sdkInt = Build.VERSION.SDK_INT;
}
