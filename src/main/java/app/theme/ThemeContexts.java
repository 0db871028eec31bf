/*
 * Derives a themed Context for a view from its XML attributes. It first resolves a style reference
 * through styleAttrs, honouring defStyleAttr and defStyleRes, and wraps the context in a
 * ContextThemeWrapper for that style. It then layers a theme on top, taken from android:theme or,
 * when that is unset, from the second entry of themeAttrs. The context is returned unchanged when
 * no wrapping is needed, so calling again on an already wrapped context does not stack a second
 * wrapper.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public abstract class ThemeContexts {
    public static final int[] themeAttrs = new int[]{android.R.attr.theme, R.attr.theme};
    public static final int[] styleAttrs = new int[]{R.attr.materialThemeOverlay};

    /**
     * Wraps {@code context} in a {@link ContextThemeWrapper} for the style referenced by {@code attrs}, then applies
     * the theme given by {@code attrs} on top of it.
     *
     * @return The original context when no style is referenced or the context already uses it; the themed
     * {@link ContextThemeWrapper} otherwise
     */
    public static Context createThemedContext(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray contextCheckedAttrs = context.obtainStyledAttributes(
                attrs, styleAttrs, defStyleAttr, defStyleRes
        );
        // A resource id of 0 means the attribute is absent or is not a reference. recycle must
        // follow the last read, because a recycled TypedArray must not be used again.
        final int themeContextAndroidResId = contextCheckedAttrs.getResourceId(0, 0);
        contextCheckedAttrs.recycle();

        // Comparing the stored themeResId with the id just read detects a context that an earlier
        // call already wrapped with the same style.
        final boolean contextIsThemeWrapped = context instanceof ContextThemeWrapper &&
                ((ContextThemeWrapper) context).getThemeResId() == themeContextAndroidResId;

        // android:theme on its own is never applied, because without a style reference the method
        // returns before themeAttrs is read.
        if (themeContextAndroidResId == 0 || contextIsThemeWrapped) {
            // No style referenced, or the context is already wrapped with it
            return context;
        }

        final ContextThemeWrapper themeContext = new ContextThemeWrapper(context, themeContextAndroidResId);

        // Read `android:theme` from `attrs`
        final TypedArray appStyledAttrs = context.obtainStyledAttributes(attrs, themeAttrs);
        final int appContextAndroidResId = appStyledAttrs.getResourceId(0, 0);
        // Index 1 is the second entry of themeAttrs, and it is used only when index 0,
        // android:theme, resolves to 0.
        final int fallbackAppContextAndroidResId = appStyledAttrs.getResourceId(1, 0);
        appStyledAttrs.recycle();

        // Example: with android:theme at 0 and the second attribute at R, the result is R. When
        // both are set, android:theme wins, and when both are 0 no extra style is applied.
        final int safeAppStyleResId = appContextAndroidResId == 0 ?
                fallbackAppContextAndroidResId : appContextAndroidResId;

        if (safeAppStyleResId != 0) {
            // Passing true as force lets this style's values overwrite those the wrapper's theme
            // already has, so the view-level theme overrides the style applied first.
            themeContext.getTheme().applyStyle(safeAppStyleResId, true);
        }

        return themeContext;
    }
}
