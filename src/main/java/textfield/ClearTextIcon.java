/*
 * The clear-text end icon of a TextInputLayout: a click (ActionClickListener kind 12) empties the
 * layout's field, then the icon's drawable state is refreshed.
 */
package textfield;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class ClearTextIcon {
    public final TextInputLayout layout;
    public final EditText editText;

    public ClearTextIcon(TextInputLayout layout) {
        this.layout = layout;
        this.editText = layout.getEditText();
    }

    public void refreshState() {
        layout.refreshEndIconDrawableState();
    }
}
