/*
 * One TextWatcher serves three inputs, selected by mode: 0 filters ClubsFragment by search text, 1
 * notifies GroupEditFragment, and any other mode adjusts an EditText's letter spacing. Only
 * afterTextChanged acts, and target must be the type the mode expects or the cast fails.
 */
package app.clubs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import ru.brarodex.app.ui.clubs.ClubsFragment;
import ru.brarodex.app.ui.games.GroupEditFragment;

public final class ClubSearchWatcher implements TextWatcher {

    public final int mode;

    public final Object target;

    public ClubSearchWatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (this.mode) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.mode) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    public final void afterTextChanged(Editable editable) {
        Object target = this.target;
        switch (this.mode) {
            case 0:
                ClubsFragment fragment = (ClubsFragment) target;
                // Because the text is normalised before comparing, edits that change only
                // surrounding spaces or letter case, such as " Pool" to "pool ", keep the same
                // query and skip refiltering.
                String query = editable.toString().trim().toLowerCase();
                if (!query.equals(fragment.query)) {
                    fragment.query = query;
                    fragment.applyFilters();
                    return;
                }
                return;
            case 1:
                ((GroupEditFragment) target).updateSummary();
                return;
            default:
                ((EditText) target).setLetterSpacing(editable.length() > 0 ? 0.3F : 0.0F);
                return;
        }
    }
}
