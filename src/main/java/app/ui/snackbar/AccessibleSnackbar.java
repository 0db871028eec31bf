/*
 * Builds a snackbar through BaseTransientBottomBar's constructor, then fetches the
 * AccessibilityManager from the parent view's context and keeps it in a public final field for
 * later accessibility checks.
 */
package app.ui.snackbar;

import android.content.Context;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.R;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public final class AccessibleSnackbar extends BaseTransientBottomBar<AccessibleSnackbar> {

    public static final int[] SNACKBAR_ATTRS = {
            R.attr.snackbarButtonStyle,
            R.attr.snackbarTextViewStyle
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
