/*
 * Hides the keyboard on any editor action and returns true, consuming the action so no default
 * handling follows.
 */
package app.clubs;

import android.view.KeyEvent;
import android.widget.TextView;

import app.util.ViewUtils;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        ViewUtils.hideKeyboard(textView);
        return true;
    }
}
