/*
 * Renders the reply from the conversation list request into ConversationsFragment. On success it
 * stores the list and rebuilds the rows from scratch: an explanatory empty state when there is
 * nothing, otherwise open conversations first and closed ones under their own header. On error it
 * stops the refresh spinner and either shows the full error state, on first load, or a short
 * message over the existing list.
 */
package app.challenge.ui;

import java.util.Iterator;
import java.util.List;

import app.network.FragmentAction;
import app.network2.ApiException;
import app.core.ApiCallback;
import ru.brarodex.app.data.model.Conversation;
import ru.brarodex.app.data.model.Generic;
import app.util.ViewUtils;
import app.ui.state.EmptyStateViews;

public final class ConversationsCallback extends ApiCallback {
    public final ConversationsFragment conversationsFragment;

    public ConversationsCallback(ConversationsFragment conversationsFragment, ConversationsFragment owner) {
        super(owner);
        this.conversationsFragment = conversationsFragment;
    }

    @Override
    public final void onError(ApiException error) {
        ConversationsFragment conversationsFragment = this.conversationsFragment;
        conversationsFragment.refreshLayout.setRefreshing(false);
        if (conversationsFragment.conversations == null) {
            // A null list means nothing was ever shown, so the error replaces the screen and
            // offers a retry through FragmentAction kind 21.
            conversationsFragment.stateView.showError(error, new FragmentAction(conversationsFragment, 21));
        } else {
            ViewUtils.showMessage(conversationsFragment.getView(), error.getMessage());
        }
    }

    @Override
    public final void onSuccess(Object result) {
        boolean hasClosed;
        List<Conversation> list = ((Generic.Conversations) result).conversations;
        ConversationsFragment conversationsFragment = this.conversationsFragment;
        conversationsFragment.conversations = list;
        conversationsFragment.stateView.hideAll();
        conversationsFragment.refreshLayout.setRefreshing(false);
        // Old rows are removed first, or each refresh would append a second copy of the list.
        conversationsFragment.conversationList.removeAllViews();
        List shown = conversationsFragment.conversations;
        // A null list from the reply is stored as is. The fragment then counts as not loaded:
        // onResume skips reloading and a later error shows the full error state.
        if (shown == null || shown.isEmpty()) {
            EmptyStateViews.addHeader(conversationsFragment.conversationList, "Переписки пока нет");
            EmptyStateViews.addNote(conversationsFragment.conversationList, "Написать можно тому, с кем открыты контакты: после принятого вызова или если игрок открыл контакты всем. Кнопка «Написать» — на странице игрока.");
            return;
        }
        // Closed conversations go last under their own header
        Iterator it = conversationsFragment.conversations.iterator();
        while (true) {
            if (!it.hasNext()) {
                hasClosed = false;
                break;
            }
            if (((Conversation) it.next()).closed) {
                hasClosed = true;
                break;
            }
        }
        for (Conversation conversation : (List<Conversation>) conversationsFragment.conversations) {
            if (!conversation.closed) {
                conversationsFragment.addConversationView(conversation);
            }
        }
        if (hasClosed) {
            EmptyStateViews.addHeader(conversationsFragment.conversationList, "Закрытые");
            for (Conversation closedConversation : (List<Conversation>) conversationsFragment.conversations) {
                if (closedConversation.closed) {
                    conversationsFragment.addConversationView(closedConversation);
                }
            }
        }
    }
}
