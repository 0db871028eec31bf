/*
 * Feeds ChatFragment's message list into a RecyclerView without copying it. Each row shows the
 * text, a time in the app timezone, check marks on own messages and a side and colours chosen by
 * authorship. Because the count is read live from the shared list, the list must change only
 * together with a notify call, as ChatLoadCallback does.
 */
package app.challenge.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.network2.DataRepository;
import androidx.recyclerview.widget.RecyclerView;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Chat;
import ru.brarodex.app.ui.inbox.ChatFragment;
import app.booking.GameViewHolder;
import app.util.PluralUtils;

public final class MessageAdapter extends RecyclerView.Adapter {
    public final ChatFragment chatFragment;

    public MessageAdapter(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public final int getItemCount() {
        return this.chatFragment.messages.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatFragment chatFragment = this.chatFragment;
        Chat.Message message = (Chat.Message) chatFragment.messages.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        View bubble = row.findViewById(R.id.bubble);
        TextView messageText = row.findViewById(R.id.message_text);
        TextView timeView = row.findViewById(R.id.message_time);
        messageText.setText(message.text);
        // The time is formatted with the app-wide timezone from DataRepository, not the device default.
        String time = PluralUtils.formatDateTime(message.createdAt, DataRepository.instance.getTimezone());
        Chat chat = chatFragment.chat;
        // Own message already seen by the peer gets a double check mark
        boolean seen = message.mine && chat != null && chat.peerReadAt != null && message.createdAt.compareTo(chat.peerReadAt) <= 0;
        if (message.mine) {
            StringBuilder sb = new StringBuilder().append(time);
            sb.append(seen ? "  ✓✓" : "  ✓");
            time = sb.toString();
        }
        timeView.setText(time);
        // Gravity, background and both colours are set in both the mine and the peer case, because
        // recycled rows would otherwise keep the look of the message bound to them before.
        row.setGravity(message.mine ? Gravity.END : Gravity.START);
        bubble.setBackgroundResource(message.mine ? R.drawable.bg_bubble_out : R.drawable.bg_bubble_in);
        messageText.setTextColor(chatFragment.requireContext().getColor(message.mine ? R.color.on_primary : R.color.text_primary));
        // Own messages use a fixed colour int for the time, while peer messages use the themed
        // secondary text colour.
        timeView.setTextColor(message.mine ? -855638017 : chatFragment.requireContext().getColor(R.color.text_secondary));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message, viewGroup, false);
        return new GameViewHolder(row);
    }
}
