/*
 * Click listener for the chat screen's toolbar, where index picks the behaviour. Index 0 calls the
 * fragment's nav controller, and any other index navigates to a destination with the peer's
 * profile id when one is known.
 */
package app.challenge.ui;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import ru.brarodex.app.R;
import ru.brarodex.app.ui.inbox.ChatFragment;

public final class ChatToolbarClickListener implements View.OnClickListener {

    public final int index;

    public final ChatFragment fragment;

    public ChatToolbarClickListener(ChatFragment chatFragment, int index) {
        this.index = index;
        this.fragment = chatFragment;
    }

    // 0 goes back; any other index opens the peer's profile when it has one.
    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0: {
                ChatFragment chatFragment = this.fragment;
                NavHostFragment.findNavController(chatFragment).navigateUp();
                break;
            }
            default: {
                ChatFragment chatFragment = this.fragment;
                // chat and peer must be non-null; with a null profileId the click does nothing.
                if (chatFragment.chat.peer.profileId != null) {
                    Bundle bundle = new Bundle();
                    // The id travels as an int under the key "id", and no NavOptions are passed.
                    bundle.putInt("id", chatFragment.chat.peer.profileId.intValue());
                    NavHostFragment.findNavController(chatFragment).navigate(R.id.playerFragment, bundle, null);
                    break;
                }
                break;
            }
        }
    }
}
