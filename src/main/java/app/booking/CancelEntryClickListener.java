/*
 * Asks for confirmation before removing one entry from a group in GroupFragment. The dialog text
 * depends on fromMain, meaning the main list or the waiting list. Nothing is removed at click
 * time; the confirm button runs a CallbackRunnable with code 24 and the entry.
 */
package app.booking;

import android.view.View;

import app.network.CallbackRunnable;

import ru.brarodex.app.data.model.GroupPage;
import ru.brarodex.app.ui.games.GroupFragment;

public final class CancelEntryClickListener implements View.OnClickListener {
    public final GroupFragment fragment;
    public final GroupPage.Entry entry;
    public final boolean fromMain;

    public CancelEntryClickListener(GroupFragment fragment, GroupPage.Entry entry, boolean fromMain) {
        this.fragment = fragment;
        this.entry = entry;
        this.fromMain = fromMain;
    }

    @Override
    public final void onClick(View view) {
        GroupFragment fragment = this.fragment;
        GroupPage.Entry entry = this.entry;
        fragment.showDialog("Снять " + entry.name + "?", this.fromMain ? "Игроку уйдёт сообщение, место займёт первый из листа ожидания." : "Игрок уйдёт из листа ожидания, ему уйдёт сообщение.", "Снять", new CallbackRunnable(fragment, 24, entry));
    }
}
