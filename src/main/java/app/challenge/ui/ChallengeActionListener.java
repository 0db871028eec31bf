/*
 * Click handler for the buttons on a challenge card, with the mode naming the button. Mode 0 opens
 * the score dialog, 1 and 2 report whether the game was played, 3 accepts, 4 asks before declining
 * and any other value cancels. Every server action goes through ChallengesFragment.sendAction with
 * a fixed action string.
 */
package app.challenge.ui;

import android.view.View;

import alert.AlertParams;
import dialog.DialogBuilder;
import ru.brarodex.app.data.model.Challenge;

public final class ChallengeActionListener implements View.OnClickListener {
    public final int mode;
    public final ChallengesFragment fragment;
    public final Challenge challenge;

    public ChallengeActionListener(ChallengesFragment challengesFragment, Challenge challenge, int mode) {
        this.mode = mode;
        this.fragment = challengesFragment;
        this.challenge = challenge;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.fragment.openScoreDialog(this.challenge);
                return;
            case 1:
                this.fragment.sendAction(this.challenge, "played_yes");
                return;
            case 2:
                this.fragment.sendAction(this.challenge, "played_no");
                return;
            case 3:
                this.fragment.sendAction(this.challenge, "accept");
                return;
            case 4:
                ChallengesFragment challengesFragment = this.fragment;
                // Nothing is sent here. The dialog's confirm button sends "decline" and its extra
                // button sends "block", both through ChallengeDialogListener, while "Отмена" only
                // has a label and no listener.
                DialogBuilder dialogBuilder = new DialogBuilder(challengesFragment.requireContext());
                AlertParams dialogParams = dialogBuilder.params;
                dialogParams.title = "Отклонить вызов?";
                dialogParams.message = "Игрок узнает, что вы не приняли вызов, без причины. Можно ещё и закрыть от него вызовы навсегда.";
                Challenge challenge = this.challenge;
                dialogBuilder.setPositiveButton("Отклонить", new ChallengeDialogListener(challengesFragment, challenge, 0));
                ChallengeDialogListener blockListener = new ChallengeDialogListener(challengesFragment, challenge, 1);
                dialogParams.neutralButtonText = "Отклонить и не беспокоить";
                dialogParams.neutralButtonListener = blockListener;
                dialogParams.negativeButtonText = "Отмена";
                dialogBuilder.show();
                return;
            default:
                this.fragment.sendAction(this.challenge, "cancel");
                return;
        }
    }
}
