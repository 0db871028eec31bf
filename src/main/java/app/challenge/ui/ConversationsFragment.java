/*
 * A screen that lists conversations as rows inflated by hand into a LinearLayout. onViewCreated
 * binds the views, wires pull-to-refresh and starts the first load. loadConversations requests
 * "/conversations", and ConversationsCallback stores the reply and builds the rows through
 * addConversationView. The conversations field stays null until a reply arrives, and that null
 * decides the loading indicator, how errors are shown and whether onResume reloads.
 */
package app.challenge.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import app.network.DispatchAdapter;
import app.network2.ApiClient;
import app.network2.DataRepository;
import config.CardHelpers;
import app.ui.listeners.ValueClickListener;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Conversation;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.ui.widget.StateView;
import app.util.PluralUtils;
import app.util.ViewUtils;

public class ConversationsFragment extends Fragment {
    public LinearLayout conversationList;
    /**
     * Null means no reply has been stored yet; otherwise it holds the last list received.
     */
    public List conversations;
    public StateView stateView;
    public SwipeRefreshLayout refreshLayout;

    public final void loadConversations() {
        // The full-screen loading view appears only before the first reply; refreshes keep the
        // current rows visible.
        if (this.conversations == null) {
            this.stateView.showLoading();
        }
        ApiClient apiClient = ApiClient.instance;
        // The request goes through the shared ApiClient, and all UI updates happen in
        // ConversationsCallback.
        apiClient.get(apiClient.newRequest("/conversations").build(), Generic.Conversations.class, new ConversationsCallback(this, this));
    }

    public final void addConversationView(Conversation conversation) {
        View row = LayoutInflater.from(requireContext()).inflate(R.layout.item_conversation, this.conversationList, false);
        CardHelpers.loadImage((ImageView) row.findViewById(R.id.conv_avatar), conversation.peer.photo);
        ((TextView) row.findViewById(R.id.conv_name)).setText(conversation.peer.name + (conversation.peer.rating != null ? "  · " + conversation.peer.rating : ""));
        ((TextView) row.findViewById(R.id.conv_time)).setText(PluralUtils.formatDateTime(conversation.lastMessageAt, DataRepository.instance.getTimezone()));
        TextView lastView = row.findViewById(R.id.conv_last);
        StringBuilder sb = new StringBuilder();
        // Own last messages get a "Вы: " prefix, and a null lastText becomes empty so the text
        // "null" never shows. For example, lastMine true with lastText null gives "Вы: ".
        sb.append(conversation.lastMine ? "Вы: " : "");
        String lastText = conversation.lastText;
        if (lastText == null) {
            lastText = "";
        }
        sb.append(lastText);
        lastView.setText(sb.toString());
        TextView unreadBadge = row.findViewById(R.id.conv_unread);
        // The badge is hidden at zero, but its text is set anyway.
        ViewUtils.setVisible(unreadBadge, conversation.unread > 0);
        unreadBadge.setText(String.valueOf(conversation.unread));
        if (conversation.closed) {
            // Closed conversations are dimmed to 0.7 alpha to set them apart from the open ones
            // above.
            row.setAlpha(0.7f);
        }
        // The tap is handled by ValueClickListener kind 24, which receives this conversation.
        row.setOnClickListener(new ValueClickListener(this, 24, conversation));
        this.conversationList.addView(row);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_conversations, viewGroup, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On the first show, onResume runs right after onViewCreated while conversations is still
        // null, so this check avoids a second request. On a later return to the screen the list is
        // non-null and gets refreshed.
        if (this.conversations != null) {
            loadConversations();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        this.conversationList = view.findViewById(R.id.conversation_list);
        this.stateView = view.findViewById(R.id.state_view);
        this.refreshLayout = view.findViewById(R.id.refresh_layout);
        this.refreshLayout.setColorSchemeResources(R.color.primary);
        this.refreshLayout.setProgressBackgroundColorSchemeResource(R.color.surface);
        // Pull-to-refresh is routed through DispatchAdapter kind 17.
        this.refreshLayout.setOnRefreshListener(new DispatchAdapter(this, 17));
        loadConversations();
    }
}
