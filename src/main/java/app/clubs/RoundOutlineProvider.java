/*
 * Clips a view to a rounded rectangle that covers its full bounds, with a fixed corner radius.
 */
package app.clubs;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.util.ViewUtils;

public final class RoundOutlineProvider extends ViewOutlineProvider {
    public final int mode;
    public final int radius;

    /**
     * Takes the radius first and the mode second, the opposite of the field order.
     */
    public RoundOutlineProvider(int radius, int mode) {
        this.mode = mode;
        this.radius = radius;
    }

    // Mode 0: radius is in pixels; any other mode: radius is in dp.
    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        switch (this.mode) {
            case 0:
                // Width and height are read on each call, so the outline follows the view's
                // current size.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.radius);
                return;
            default:
                // The dp value is converted to pixels with the view's own context each time the
                // outline is computed.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ViewUtils.dp(view.getContext(), this.radius));
                return;
        }
    }
}
