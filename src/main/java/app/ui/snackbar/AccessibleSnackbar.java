/*
 * Builds a snackbar through BaseSnackbar's constructor, then fetches the AccessibilityManager from
 * the parent view's context and keeps it in a public final field for later accessibility checks.
 */
package app.ui.snackbar;

import android.content.Context;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.snackbar.SnackbarContentLayout;

public final class AccessibleSnackbar extends BaseSnackbar {

    public static final int[] SNACKBAR_ATTRS = {
            2130904078,
            2130904080
    };

    public final AccessibilityManager accessibilityManager;

    public AccessibleSnackbar(
            Context context,
            ViewGroup parent,
            SnackbarContentLayout content,
            SnackbarContentLayout fwContent
    ) {
        super(context, parent, content, fwContent);
        // The service comes from the parent's context, not the context argument, and is cast
        // straight to AccessibilityManager.
        this.accessibilityManager = (AccessibilityManager) parent.getContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

}
