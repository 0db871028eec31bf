/*
 * Handles the server's reply after a challenge score is submitted. A failure re-enables the action
 * button and shows the error in the status view. A success shows a message chosen from the reply's
 * flags on the challenges screen, then refreshes the challenges and reloads this fragment's games.
 */
package app.challenge.ui;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

import app.network2.ApiException;
import app.core.ApiCallback;
import ru.brarodex.app.data.model.Generic;
import app.util.ViewUtils;

public final class ConfirmCallback extends ApiCallback {
    public final ScoreDialogFragment host;
    public final MaterialButton actionButton;
    public final TextView statusView;

    public ConfirmCallback(ScoreDialogFragment scoreDialog, Fragment fragment, MaterialButton actionButton, TextView statusView) {
        super(fragment);
        this.host = scoreDialog;
        this.actionButton = actionButton;
        this.statusView = statusView;
    }

    @Override
    public final void onError(ApiException error) {
        this.actionButton.setEnabled(true);
        this.statusView.setText(error.getMessage());
        // The status text is shown directly; the button is re-enabled so the user can submit
        // again.
        this.statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSuccess(Object result) {
        Generic.Ok ok = (Generic.Ok) result;
        ScoreDialogFragment scoreDialog = this.host;
        // The message goes to ChallengesFragment, reached through host.listener, rather than to
        // the score fragment.
        ChallengesFragment challengesFragment = scoreDialog.listener.fragment;
        // Boolean.TRUE.equals turns a null flag into false, and confirmed is checked before
        // disputed. A reply with neither flag set gets the plain "sent to opponent" text.
        String message = Boolean.TRUE.equals(ok.confirmed) ? "Счёт совпал со счётом соперника — встреча засчитана." : Boolean.TRUE.equals(ok.disputed) ? "У соперника другой счёт. Отправили ему ваш — рейтинг изменится после подтверждения." : "Счёт отправлен сопернику.";
        ViewUtils.showMessage(challengesFragment.getView(), message);
        challengesFragment.scheduleRefresh();
        challengesFragment.loadChallenges();
        scoreDialog.reloadGames();
    }
}
