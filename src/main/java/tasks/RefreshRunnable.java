/*
 * The chat's self-refresh. Kind 7, the only kind in use: reloads the conversation in the
 * background and posts itself again 20 s later on the chat's handler, so new messages and read
 * ticks appear while the chat is resumed; onPause takes it off the handler.
 */
package tasks;

import ru.brarodex.app.ui.inbox.ChatFragment;

public final class RefreshRunnable implements Runnable {
    public final ChatFragment fragment;
    public final int kind;

    public RefreshRunnable(ChatFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        fragment.loadChat(true);
        fragment.handler.postDelayed(this, 20_000);
    }
}
