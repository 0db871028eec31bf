/*
 * Holds a list item view for ViewHolderBase, adding no state.
 */
package app.clubs;

import android.view.View;

import app.list.ViewHolderBase;

public final class OptionHolder extends ViewHolderBase {
    public OptionHolder(final View itemView) {
        super(itemView);
    }
}
