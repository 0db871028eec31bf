/*
 * Handles the reply to a chat request created with a popOnEmpty flag. On success it leaves the
 * screen through the nav controller's m() when the flag is set and the chat has no messages;
 * otherwise it reloads the chat. Errors are only shown as a message.
 */
package app.challenge.ui;

import androidx.navigation.fragment.NavHostFragment;

import app.network2.ApiException;
import app.core.ApiCallback;
import ru.brarodex.app.ui.inbox.ChatFragment;
import app.util.ViewUtils;

public final class LeaveChatCallback extends ApiCallback {
    public final ChatFragment chatFragment;
    public final boolean popOnEmpty;

    public LeaveChatCallback(ChatFragment chatFragment, ChatFragment owner, boolean popOnEmpty) {
        super(owner);
        this.chatFragment = chatFragment;
        this.popOnEmpty = popOnEmpty;
    }

    @Override
    public final void onError(ApiException error) {
        ViewUtils.showMessage(this.chatFragment.getView(), error.getMessage());
    }

    @Override
    public final void onSuccess(Object result) {
        ChatFragment chatFragment = this.chatFragment;
        // The messages list is the one last filled by ChatLoadCallback, so "empty" means empty as
        // of the latest load.
        if (this.popOnEmpty && chatFragment.messages.isEmpty()) {
            NavHostFragment.findNavController(chatFragment).navigateUp();
        } else {
            chatFragment.loadChat(true);
        }
    }
}
