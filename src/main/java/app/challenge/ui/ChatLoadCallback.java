/*
 * Applies a loaded chat to ChatFragment. It first decides whether the shared message list must be
 * rebuilt, then stores the chat. After that it updates the title, menu icon, subtitle and composer
 * from the block and mute state, and shows starter chips and an empty hint when there are no
 * messages. An error shows the error state only on the first load, so a failed refresh leaves what
 * is already on screen.
 */
package app.challenge.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;

import app.network.FragmentAction;
import app.network2.ApiException;
import app.network2.DataRepository;
import app.core.ApiCallback;
import app.ui.listeners.ValueClickListener;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Chat;
import ru.brarodex.app.ui.inbox.ChatFragment;
import ru.brarodex.app.ui.widget.StateView;
import app.util.ViewUtils;

public final class ChatLoadCallback extends ApiCallback {
    public final ChatFragment chatFragment;

    public ChatLoadCallback(ChatFragment chatFragment, ChatFragment owner) {
        super(owner);
        this.chatFragment = chatFragment;
    }

    @Override
    public final void onError(ApiException error) {
        ChatFragment chatFragment = this.chatFragment;
        // A non-null chat means a load already succeeded, so later failures are dropped silently.
        // The retry goes through FragmentAction kind 20.
        if (chatFragment.chat == null) {
            chatFragment.stateView.showError(error, new FragmentAction(this, 20));
        }
    }

    @Override
    public final void onSuccess(Object result) {
        Chat chat = (Chat) result;
        ChatFragment chatFragment = this.chatFragment;
        Chat previousChat = chatFragment.chat;
        ArrayList messages = chatFragment.messages;
        // Rebuild the list on first load, on a size change or when the last message differs
        boolean rebuild = false;
        // Only the count and the last id are compared. Example: with 5 messages on screen whose
        // last id is 42, a reply holding 5 messages ending in 43 triggers a rebuild, while 5
        // ending in 42 does not. A change to an earlier message alone is therefore not redrawn.
        if (previousChat == null || chat.messages.size() != messages.size()) {
            rebuild = true;
        } else if (!chat.messages.isEmpty() && !messages.isEmpty()) {
            List<Chat.Message> list = chat.messages;
            if (list.get(list.size() - 1).id != ((Chat.Message) messages.get(messages.size() - 1)).id) {
                rebuild = true;
            }
        }
        // Assigned before the header code below, which reads chatFragment.chat and so sees the new
        // values.
        chatFragment.chat = chat;
        chatFragment.stateView.hideAll();
        if (rebuild) {
            // The list is refilled in place because MessageAdapter reads this same ArrayList;
            // notifyDataSetChanged is needed because the adapter is given no finer change. The
            // scroll targets the last row, and Math.max keeps it at 0 when the list is empty.
            messages.clear();
            messages.addAll(chat.messages);
            chatFragment.adapter.notifyDataSetChanged();
            chatFragment.messageList.scrollToPosition(Math.max(0, messages.size() - 1));
        }
        View root = chatFragment.requireView();
        ((TextView) root.findViewById(R.id.chat_title)).setText(chatFragment.chat.peer.name + (chatFragment.chat.peer.rating != null ? " · " + chatFragment.chat.peer.rating : ""));
        root.findViewById(R.id.chat_title).setOnClickListener(new ChatToolbarClickListener(chatFragment, 1));
        ImageView menuButton = root.findViewById(R.id.chat_menu);
        // The menu icon becomes visible only after a successful load, so ChatMenuListener never
        // runs without a chat.
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new ValueClickListener(chatFragment, 22, menuButton));
        TextView subtitle = root.findViewById(R.id.chat_subtitle);
        View composer = root.findViewById(R.id.composer);
        // Block state is checked before muted, so a closed chat shows the closed text even if
        // muted is also set. Every branch except the last hides the composer.
        if ("me".equals(chatFragment.chat.blocked) || "both".equals(chatFragment.chat.blocked)) {
            ViewUtils.setTextOrHide(subtitle, "Вы закрыли переписку. Открыть снова — в меню справа сверху.");
            ViewUtils.setVisible(composer, false);
        } else if ("them".equals(chatFragment.chat.blocked)) {
            ViewUtils.setTextOrHide(subtitle, "Игрок закрыл переписку.");
            ViewUtils.setVisible(composer, false);
        } else if (chatFragment.chat.muted) {
            ViewUtils.setTextOrHide(subtitle, "Отправка сообщений приостановлена: несколько игроков закрыли переписку с вами. Если это ошибка, напишите нам.");
            ViewUtils.setVisible(composer, false);
        } else {
            ViewUtils.setVisible(subtitle, false);
            ViewUtils.setVisible(composer, true);
        }
        View chips = root.findViewById(R.id.chips);
        // Chips need an empty chat and a composer that is currently visible, as set just above; a
        // closed or muted chat gets no chips.
        boolean showChips = messages.isEmpty() && composer.getVisibility() == View.VISIBLE;
        ViewUtils.setVisible(chips, showChips);
        if (showChips) {
            ChipGroup chipGroup = root.findViewById(R.id.chip_group);
            // Chips are built only once, because repeated loads would otherwise add a second set
            // to the group.
            if (chipGroup.getChildCount() == 0) {
                for (String text : ChatFragment.CANNED) {
                    Chip chip = new Chip(chatFragment.requireContext(), null, 0);
                    chip.setText(text);
                    chip.setCheckable(false);
                    chip.setOnClickListener(new ValueClickListener(root, text));
                    chipGroup.addView(chip);
                }
            }
        }
        // An empty chat re-shows the state view with only the hint, overriding the hideAll call
        // made earlier.
        if (messages.isEmpty()) {
            StateView stateView = chatFragment.stateView;
            stateView.setVisibility(View.VISIBLE);
            stateView.loadingView.setVisibility(View.GONE);
            stateView.errorView.setVisibility(View.GONE);
            TextView hintView = stateView.hintView;
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("Пока пусто. Напишите первым: когда и где удобно сыграть.");
        } else {
            chatFragment.stateView.hideAll();
        }
        // Runs after every successful load, refreshes included.
        DataRepository.instance.loadMe(true, null);
    }
}
