/*
 * The password-toggle end icon of a TextInputLayout: a click (ActionClickListener kind 14) shows
 * or masks the field's text, then the icon's drawable state is refreshed.
 */
package textfield;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class PasswordToggleIcon {
    public final TextInputLayout layout;
    public final EditText editText;

    public PasswordToggleIcon(TextInputLayout layout) {
        this.layout = layout;
        this.editText = layout.getEditText();
    }

    public void refreshState() {
        layout.refreshEndIconDrawableState();
    }
}
