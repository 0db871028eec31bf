/*
 * Makes one checkable chip for the forms that draw their choices themselves (table booking, match
 * score). The chip shows the label and starts checked when it is the current choice; the caller
 * adds it to a row and gives it a click listener, which redraws the form from the new choice.
 */
package app.ui.widget;

import android.content.Context;
import android.view.View;

import com.google.android.material.chip.Chip;

public final class ChipFactory {
    public static View createChip(Context context, String label, boolean selected) {
        Chip chip = new Chip(context, null, 0);
        chip.setText(label);
        chip.setCheckable(true);
        chip.setChecked(selected);
        return chip;
    }
}
