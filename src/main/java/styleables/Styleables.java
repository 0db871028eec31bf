/*
 * Attribute sets read from styles: TEXT_APPEARANCE is a text appearance's letter spacing
 * (index 0), android:lineHeight (1) and lineHeight (2).
 */
package styleables;

import com.google.android.material.R;

public final class Styleables {
    public static final int[] TEXT_APPEARANCE = R.styleable.MaterialTextAppearance;
}
