/*
 * Reflects a Me value in the UI in one of two ways, chosen by kind. Kind 0 shows or hides a
 * channel card on a GroupEditFragment's view. Any other kind relabels the first two tabs of a
 * TabLayout with counts. Each branch casts fragment or view, so the objects passed in must match
 * the kind.
 */
package app.booking;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.google.android.material.tabs.TabLayout;

import app.core.TextFormat;
import app.ui.listeners.ValueClickListener;
import app.util.ViewUtils;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Me;
import ru.brarodex.app.ui.games.GroupEditFragment;

public final class MeStateObserver implements Observer {
    public final int kind;
    public final Fragment fragment;
    public final View view;

    /**
     * Kind 0 needs fragment to be a GroupEditFragment, and any other kind needs view to be a
     * TabLayout; otherwise onChanged throws ClassCastException.
     */
    public MeStateObserver(Fragment fragment, View view, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onChanged(Object value) {
        Fragment fragment = this.fragment;
        View view = this.view;
        switch (this.kind) {
            case 0:
                Me me = (Me) value;
                GroupEditFragment editFragment = (GroupEditFragment) fragment;
                // The card shows only when a user is present and hasChannel is false, so a null Me
                // and a null user both hide it.
                boolean show = me != null && me.user != null && !me.user.hasChannel;
                ViewUtils.setVisible(view.findViewById(R.id.channel_card), show);
                if (show) {
                    // The listener is attached only when the card is visible, so it always
                    // captures a non-null me.
                    view.findViewById(R.id.open_channel).setOnClickListener(new ValueClickListener(editFragment, 15, me));
                }
                break;
            default:
                Me current = (Me) value;
                // With a null Me or null counts, both tabs keep their current text.
                if (current != null && current.counts != null) {
                    TabLayout tabs = (TabLayout) view;
                    TabLayout.Tab invite = tabs.getTabAt(0);
                    TabLayout.Tab chat = tabs.getTabAt(1);
                    // getTabAt returns null when the layout has fewer tabs, so each tab is guarded
                    // on its own.
                    if (invite != null) {
                        // Example: incoming 2 plus playedAsk 1 gives 3, so the label is formatted
                        // with that count; a sum of 0 gives the plain label.
                        int calls = current.counts.incoming + current.counts.playedAsk;
                        // Any badge is removed because the count now travels in the tab text.
                        invite.removeBadge();
                        invite.setText(calls > 0 ? TextFormat.concat(calls, "Вызовы  ") : "Вызовы");
                    }
                    if (chat != null) {
                        int unread = current.counts.unread;
                        chat.removeBadge();
                        chat.setText(unread > 0 ? TextFormat.concat(unread, "Сообщения  ") : "Сообщения");
                    }
                }
                break;
        }
    }
}
