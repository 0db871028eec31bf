/*
 * Handles the server's reply to a challenge action posted by ChallengesFragment.sendAction. Each
 * instance serves one request and holds that request's action name. Either outcome ends by
 * reloading the fragment's challenge list. On success it also shows a message for "accept" and
 * "played_yes" and schedules a delayed extra refresh for those two actions.
 */
package app.challenge.ui;

import app.network2.ApiException;
import app.core.ApiCallback;
import app.util.ViewUtils;
import ru.brarodex.app.data.model.Generic;

public final class ChallengeActionCallback extends ApiCallback {
    public final ChallengesFragment fragment;
    public final String action;

    /**
     * The first fragment is the one acted on, and owner goes to the superclass; sendAction passes
     * the same fragment for both.
     */
    public ChallengeActionCallback(ChallengesFragment challengesFragment, ChallengesFragment owner, String action) {
        super(owner);
        this.fragment = challengesFragment;
        this.action = action;
    }

    @Override
    public final void onError(ApiException error) {
        ChallengesFragment challengesFragment = this.fragment;
        ViewUtils.showMessage(challengesFragment.getView(), error.getMessage());
        // Reloads even after an error, so the cards are fetched again in both outcomes.
        challengesFragment.loadChallenges();
    }

    @Override
    public final void onSuccess(Object result) {
        Generic.Ok ok = (Generic.Ok) result;
        String action = this.action;
        boolean isAccept = "accept".equals(action);
        ChallengesFragment challengesFragment = this.fragment;
        if (isAccept) {
            ViewUtils.showMessage(challengesFragment.getView(), "Вызов принят: контакты открыты обоим.");
        }
        if ("played_yes".equals(action)) {
            // ok.both is compared with Boolean.TRUE.equals, so a null value counts as false and
            // shows the wait-for-opponent message.
            ViewUtils.showMessage(challengesFragment.getView(), Boolean.TRUE.equals(ok.both) ? "Встреча засчитана обоим." : "Спасибо. Засчитаем, когда ответит и соперник.");
        }
        if ("accept".equals(action) || "played_yes".equals(action)) {
            challengesFragment.scheduleRefresh();
        }
        challengesFragment.loadChallenges();
    }
}
