/*
 * Acts on one contact of a player. Kind 0 opens the contact's href through ViewUtils.openUrl. Any
 * other kind copies the contact's value to the clipboard under the label "contact" and shows a
 * "copied" snackbar.
 */
package app.booking2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import ru.brarodex.app.data.model.Player;
import ru.brarodex.app.ui.players.PlayerFragment;

import app.util.ViewUtils;

public final class ContactClickListener implements View.OnClickListener {
    public final int kind;
    public final PlayerFragment fragment;
    public final Player.Contact contact;
    public ContactClickListener(PlayerFragment fragment, Player.Contact contact, int kind) { this.kind = kind; this.fragment = fragment; this.contact = contact; }
    @Override public final void onClick(View view) {
        switch (kind) {
            case 0: ViewUtils.openUrl(fragment.requireContext(), contact.href); break;
            // requireContext throws IllegalStateException if the fragment is no longer attached
            // when the click arrives.
            default: ClipboardManager clipboard = (ClipboardManager) fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE); clipboard.setPrimaryClip(ClipData.newPlainText("contact", contact.value)); ViewUtils.showMessage(fragment.getView(), "Скопировано"); break;
        }
    }
}
