/*
 * Runs GroupFragment actions that need a Context, chosen by action. Actions 0 and 2 share the page
 * title and share text, and 1 opens the page's bot link. Any other value starts cancelling the
 * game. Every branch reads fragment.page, so the page must be loaded. Cancelling depends on
 * page.repeat: a repeating game gets a three-button dialog to cancel one occurrence or stop the
 * repeats; a single game gets a plain confirmation.
 */
package app.booking;

import android.content.Context;

import alert.AlertParams;
import dialog.DialogBuilder;
import app.util.ViewUtils;

import ru.brarodex.app.data.model.GroupPage;
import ru.brarodex.app.ui.games.GroupFragment;

public final class GroupShareAction implements Runnable {
    public final int action;
    public final GroupFragment fragment;
    public final Context context;

    public GroupShareAction(GroupFragment fragment, Context context, int action) {
        this.action = action;
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                GroupPage page = this.fragment.page;
                ViewUtils.share(this.context, page.title, page.shareText);
                break;
            case 1:
                ViewUtils.openUrl(this.context, this.fragment.page.botLink);
                break;
            case 2:
                GroupPage sharedPage = this.fragment.page;
                ViewUtils.share(this.context, sharedPage.title, sharedPage.shareText);
                break;
            default:
                GroupFragment groupFragment = this.fragment;
                if (groupFragment.page.repeat) {
                    DialogBuilder dialogBuilder = new DialogBuilder(this.context);
                    // Title, message and the neutral and negative buttons are set directly on the
                    // builder's params; only the positive button goes through setPositiveButton.
                    AlertParams params = dialogBuilder.params;
                    params.title = "Отменить игру?";
                    params.message = "Записавшимся уйдёт сообщение об отмене. Игра повторяется каждую неделю.";
                    dialogBuilder.setPositiveButton("Отменить только эту", new CancelDialogClickListener(groupFragment, 0));
                    CancelDialogClickListener stopListener = new CancelDialogClickListener(groupFragment, 1);
                    params.neutralButtonText = "Отменить и не повторять";
                    params.neutralButtonListener = stopListener;
                    // No listener is set for the negative button here.
                    params.negativeButtonText = "Нет";
                    dialogBuilder.show();
                } else {
                    // Confirming runs GroupFragmentAction code 3, which posts "cancel".
                    groupFragment.showDialog("Отменить игру?", "Записавшимся уйдёт сообщение об отмене.", "Отменить игру", new GroupFragmentAction(groupFragment, 3));
                }
                return;
        }
    }
}
