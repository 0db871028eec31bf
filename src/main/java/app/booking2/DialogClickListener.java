package app.booking2;

import android.content.DialogInterface;

import androidx.navigation.fragment.NavHostFragment;

import ru.brarodex.app.R;
import ru.brarodex.app.ui.players.PlayerFragment;

/**
 * Handles a dialog button by kind: kind 0 confirms the block with sendBlock(true), and any other
 * kind navigates to settings. The button index (which) is ignored, so the action depends only on the
 * kind given when the listener is created.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final PlayerFragment fragment;
    public DialogClickListener(PlayerFragment fragment, int kind) { this.kind = kind; this.fragment = fragment; }
    @Override public final void onClick(DialogInterface dialog, int which) {
        switch (kind) { case 0: fragment.sendBlock(true); break;
                        default: NavHostFragment.findNavController(fragment).navigate(R.id.settings, null, null); break; }
    }
}
