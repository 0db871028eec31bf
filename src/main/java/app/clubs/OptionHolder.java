/*
 * Holds a list item view for ViewHolderBase, adding no state.
 */
package app.clubs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class OptionHolder extends RecyclerView.ViewHolder {
    public OptionHolder(final View itemView) {
        super(itemView);
    }
}
