/*
 * Implements InboxCallback around a single InboxFragment reference and declares no methods of its
 * own.
 */
package app.challenge.ui;

import ru.brarodex.app.ui.inbox.InboxFragment;
import tabs.InboxCallback;

public final class InboxBinder implements InboxCallback {
    public final InboxFragment inboxFragment;

    public InboxBinder(InboxFragment inboxFragment) {
        this.inboxFragment = inboxFragment;
    }
}
