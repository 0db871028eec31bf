/*
 * Turns a dropdown chevron back to 0 degrees over 160 ms when its popup closes, undoing the half
 * turn made on opening.
 */
package app.ui.listeners;

import android.widget.ImageView;
import android.widget.PopupWindow;

public final class DropdownDismissListener implements PopupWindow.OnDismissListener {
    public final ImageView arrow;

    public DropdownDismissListener(ImageView arrow) {
        this.arrow = arrow;
    }

    @Override
    public void onDismiss() {
        this.arrow.animate().rotation(0.0f).setDuration(160L).start();
    }
}
