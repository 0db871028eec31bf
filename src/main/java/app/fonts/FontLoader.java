/*
 * Loads a bundled font by its resource id. ResourcesCompat keeps each loaded typeface, so asking
 * again for the same font is cheap.
 */
package app.fonts;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

public final class FontLoader {
    public static Typeface load(Context context, int fontRes) {
        return ResourcesCompat.getFont(context, fontRes);
    }
}
