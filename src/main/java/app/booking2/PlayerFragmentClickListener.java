/*
 * Dispatches one click to a PlayerFragment action chosen by kind. Kind 0 navigates up with the
 * fragment's nav controller; the other kinds open the players screen, show the block dialog, open settings,
 * send a block or open a challenge.
 */
package app.booking2;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import ru.brarodex.app.R;
import ru.brarodex.app.ui.players.PlayerFragment;

public final class PlayerFragmentClickListener implements View.OnClickListener {

    public final int kind;
    public final PlayerFragment fragment;

    public PlayerFragmentClickListener(PlayerFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Kinds 1 and 2 do the same navigation, to the players screen with "tab" set to 0. Kind 3
        // and any unknown kind both show the block dialog.
        switch (this.kind) {
            case 0:
                NavHostFragment.findNavController(fragment).navigateUp();
                break;
            case 1:
                Bundle args = new Bundle();
                args.putInt("tab", 0);
                NavHostFragment.findNavController(fragment).navigate(R.id.players, args, null);
                break;
            case 2:
                Bundle playersArgs = new Bundle();
                playersArgs.putInt("tab", 0);
                NavHostFragment.findNavController(fragment).navigate(R.id.players, playersArgs, null);
                break;
            case 3:
                this.fragment.showBlockDialog();
                return;
            case 4:
                NavHostFragment.findNavController(fragment).navigate(R.id.settings, null, null);
                break;
            case 5:
                // Passes false here, while the dialog confirmation in DialogClickListener calls
                // sendBlock(true).
                this.fragment.sendBlock(false);
                return;
            case 6:
                this.fragment.openChallenge(null);
                return;
            default:
                this.fragment.showBlockDialog();
                return;
        }
    }
}
