/*
 * Dialog button listener for GroupFragment, chosen by action. Action 0 posts a plain "cancel", 1
 * posts "cancel" with "stop" set to TRUE, and any other value opens the profile form. The
 * dialog and the button index passed to onClick are ignored.
 */
package app.booking;

import android.content.DialogInterface;

import androidx.navigation.fragment.NavHostFragment;

import ru.brarodex.app.R;
import ru.brarodex.app.ui.games.GroupFragment;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final GroupFragment fragment;

    public CancelDialogClickListener(GroupFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                this.fragment.postAction("cancel");
                break;
            case 1:
                // Used as the neutral button of the repeating-game dialog, so it cancels and also
                // stops the repetition in one request.
                fragment.postAction("cancel", "stop", Boolean.TRUE);
                break;
            default:
                NavHostFragment.findNavController(fragment).navigate(R.id.settings, null, null);
                return;
        }
    }
}
