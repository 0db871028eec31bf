/*
 * Fills the single view of a HeaderAdapter (a list's header or footer) each time it is bound.
 */
package app.ui.header;

import android.view.View;

public interface HeaderBinder {
    void bind(View view);
}
