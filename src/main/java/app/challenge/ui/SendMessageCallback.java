/*
 * Handles the reply to sending a message. Both outcomes re-enable the input; a failure keeps the
 * typed text for a retry, and a success clears it and reloads the chat.
 */
package app.challenge.ui;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.network2.ApiException;
import app.core.ApiCallback;
import ru.brarodex.app.ui.inbox.ChatFragment;
import app.util.ViewUtils;

public final class SendMessageCallback extends ApiCallback {
    public final ChatFragment chatFragment;
    public final EditText messageInput;

    public SendMessageCallback(ChatFragment chatFragment, Fragment fragment, EditText messageInput) {
        super(fragment);
        this.chatFragment = chatFragment;
        this.messageInput = messageInput;
    }

    @Override
    public final void onError(ApiException error) {
        this.messageInput.setEnabled(true);
        // The text stays in the field so the user can resend it without retyping.
        ViewUtils.showMessage(this.chatFragment.getView(), error.getMessage());
    }

    @Override
    public final void onSuccess(Object result) {
        EditText input = this.messageInput;
        input.setEnabled(true);
        input.setText("");
        // A reload is needed to show the sent message, because onSuccess does not add it to the
        // list itself.
        this.chatFragment.loadChat(true);
    }
}
