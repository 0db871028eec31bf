/*
 * Reacts to the end of sending a proposed time on a challenge. On success it shows a confirmation
 * that the time was sent and reloads the challenge list; when it is closed, it only reloads the
 * list.
 */
package app.challenge.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.booking2.OkListener;
import ru.brarodex.app.data.model.Generic;
import app.util.ViewUtils;

public final class ChallengeTimeCallback implements SwipeRefreshLayout.OnRefreshListener, OkListener {
    public final ChallengesFragment fragment;

    public ChallengeTimeCallback(ChallengesFragment fragment) {
        this.fragment = fragment;
    }

    @Override // app.booking2.OkListener
    public void onOk(Generic.Ok ok) {
        ChallengesFragment challengesFragment = this.fragment;
        ViewUtils.showMessage(challengesFragment.getView(), "Отправили ваше время. Его вызов закрыт, ждём ответа на ваш.");
        challengesFragment.loadChallenges();
    }

    @Override // SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        fragment.loadChallenges();
    }
}
