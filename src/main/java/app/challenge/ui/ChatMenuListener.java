/*
 * Handles taps in the chat's popup menu. Item id 1 opens the contact dialog for the peer. Every
 * other item toggles whether the user has closed the chat: reopening happens at once, and closing
 * first asks for confirmation.
 */
package app.challenge.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.navigation.fragment.NavHostFragment;

import alert.AlertParams;
import dialog.DialogBuilder;
import ru.brarodex.app.R;
import ru.brarodex.app.ui.inbox.ChatFragment;
import app.clubs.DialogChoiceListener;

public final class ChatMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ChatFragment chatFragment;

    public ChatMenuListener(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ChatFragment chatFragment = this.chatFragment;
        // Any id other than 1 is taken as the close/reopen toggle, so a new menu item needs its
        // own branch here.
        if (item.getItemId() != 1) {
            // "me" and "both" mean the user has closed the chat, so reopening runs without a
            // prompt; any other value, null included, goes to the confirmation.
            if ("me".equals(chatFragment.chat.blocked) || "both".equals(chatFragment.chat.blocked)) {
                chatFragment.setBlocked(false);
            } else {
                DialogBuilder alertDialogBuilder = new DialogBuilder(chatFragment.requireContext());
                AlertParams alertParams = alertDialogBuilder.params;
                alertParams.title = "Закрыть переписку?";
                alertParams.message = "Игрок больше не сможет писать вам и бросать вызовы. Открыть снова можно здесь же.";
                // The close is handed to DialogChoiceListener kind 3 and runs only from the
                // positive button; the negative button has no listener and just dismisses.
                alertDialogBuilder.setPositiveButton("Закрыть", new DialogChoiceListener(chatFragment, 3));
                alertParams.negativeButtonText = "Отмена";
                alertDialogBuilder.show();
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("id", chatFragment.chat.peer.profileId);
            NavHostFragment.findNavController(chatFragment).navigate(R.id.contact_dialog, bundle, null);
        }
        // Always true, so the popup treats every item as handled.
        return true;
    }
}
