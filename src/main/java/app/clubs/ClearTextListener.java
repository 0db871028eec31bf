/*
 * Click listener that empties its EditText; the variant given at construction selects a switch
 * branch, and every branch sets the text to the empty string.
 */
package app.clubs;

import android.view.View;
import android.widget.EditText;

public final class ClearTextListener implements View.OnClickListener {
    public final int variant;
    public final EditText editor;

    public ClearTextListener(final EditText editor, final int variant) {
        this.variant = variant;
        this.editor = editor;
    }

    @Override
    public final void onClick(View v) {
        switch (variant) {
            case 0 -> editor.setText("");
            case 1 -> editor.setText("");
            default -> editor.setText("");
        }
    }
}
