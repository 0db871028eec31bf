/*
 * Receives the challenge list from the server and rebuilds the challenges screen from it. On error
 * it stops the refresh spinner and shows either a full error state with a retry or a short
 * message. On success it stores the list, stops the spinner, sorts each challenge into sections
 * and adds a header, an optional note and one card per challenge to the container. Afterwards it
 * asks DataRepository to reload the current user.
 */
package app.challenge.ui;

import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.network2.ApiException;
import app.network2.DataRepository;
import app.core.ApiCallback;
import app.ui.state.EmptyStateViews;
import app.ui.listeners.ActionClickListener;
import ru.brarodex.app.data.model.Challenge;
import ru.brarodex.app.data.model.Generic;
import app.util.ViewUtils;

public final class ChallengeListCallback extends ApiCallback {
    public final ChallengesFragment fragment;

    public ChallengeListCallback(ChallengesFragment challengesFragment, ChallengesFragment owner) {
        super(owner);
        this.fragment = challengesFragment;
    }

    @Override
    public final void onError(ApiException error) {
        ChallengesFragment challengesFragment = this.fragment;
        challengesFragment.swipeRefresh.setRefreshing(false);
        // With no list on screen, the whole screen shows the error with a retry (ReviewPromptTask
        // mode 1) that reloads the list. When a list is already shown, the cards stay and only a
        // message appears.
        if (challengesFragment.challenges == null) {
            challengesFragment.stateView.showError(error, new ReviewPromptTask(challengesFragment, 1));
        } else {
            ViewUtils.showMessage(challengesFragment.getView(), error.getMessage());
        }
    }

    @Override
    public final void onSuccess(Object result) {
        ChallengesFragment fragment;
        List<Challenge> list = new ArrayList<>();
        List<Challenge> received = ((Generic.Challenges) result).challenges;
        // A missing array in the reply is treated as an empty list, so the empty-state branch
        // below runs instead of the loop failing on null.
        if (received != null) {
            list = received;
        }
        fragment = this.fragment;
        fragment.challenges = list;
        fragment.stateView.hideAll();
        fragment.swipeRefresh.setRefreshing(false);
        // Every successful load clears the container, so the sections are rebuilt from scratch
        // rather than appended to old cards.
        fragment.container.removeAllViews();
        ArrayList scoreRequests = new ArrayList();
        ArrayList incoming = new ArrayList();
        ArrayList sent = new ArrayList();
        ArrayList open = new ArrayList();
        ArrayList closed = new ArrayList();
        for (Challenge challenge : (List<Challenge>) fragment.challenges) {
            // A challenge asking for a score goes to the first list only, so no other section is
            // started for it.
            if (challenge.playedAsk) {
                scoreRequests.add(challenge);
            }
            // The chain puts each challenge into exactly one of the other four lists: pending and
            // incoming, other pending, accepted but not done, and everything else as closed. For
            // example, an accepted challenge with done set fails the first three tests and goes to
            // the closed list.
            else if (challenge.pending() && challenge.incoming()) {
                incoming.add(challenge);
            } else if (challenge.pending()) {
                sent.add(challenge);
            } else if (challenge.accepted() && !challenge.done) {
                open.add(challenge);
            } else {
                closed.add(challenge);
            }
        }
        // Tests the whole list, not the sections, so the empty state appears only when the server
        // returned no challenges at all.
        if (fragment.challenges.isEmpty()) {
            EmptyStateViews.addHeader(fragment.container, "Вызовов пока нет");
            EmptyStateViews.addNote(fragment.container, "Найдите игрока своего уровня и бросьте вызов: предложите день, время и клуб. Примет вызов — вы оба увидите контакты.");
            MaterialButton playersButton = new MaterialButton(fragment.requireContext(), null);
            playersButton.setText("К игрокам");
            // WRAP_CONTENT for width and height. The margins are 16dp on the left and 8dp on top,
            // converted to pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(ViewUtils.dp(fragment.requireContext(), 16.0f), ViewUtils.dp(fragment.requireContext(), 8.0f), 0, 0);
            playersButton.setLayoutParams(layoutParams);
            playersButton.setOnClickListener(new ActionClickListener(fragment, 17));
            fragment.container.addView(playersButton);
        } else {
            // Sections are added in a fixed order: score requests, incoming, sent, open contacts,
            // then closed. A section with an empty list adds no header.
            if (!scoreRequests.isEmpty()) {
                EmptyStateViews.addHeader(fragment.container, "Сыграли?");
                EmptyStateViews.addNote(fragment.container, "Запишите счёт — он пойдёт в рейтинг Отскока обоих. Соперник подтвердит или не ответит за 3 дня — счёт засчитается.");
                Iterator it = scoreRequests.iterator();
                while (it.hasNext()) {
                    fragment.bindChallenge((Challenge) it.next(), "played");
                }
            }
            if (!incoming.isEmpty()) {
                EmptyStateViews.addHeader(fragment.container, "Ждут вашего ответа");
                Iterator it = incoming.iterator();
                while (it.hasNext()) {
                    fragment.bindChallenge((Challenge) it.next(), "incoming");
                }
            }
            if (!sent.isEmpty()) {
                EmptyStateViews.addHeader(fragment.container, "Вы бросили вызов");
                Iterator it = sent.iterator();
                while (it.hasNext()) {
                    fragment.bindChallenge((Challenge) it.next(), "sent");
                }
            }
            if (!open.isEmpty()) {
                EmptyStateViews.addHeader(fragment.container, "Контакты открыты");
                EmptyStateViews.addNote(fragment.container, "Вызов принят: договоритесь о встрече напрямую.");
                Iterator it = open.iterator();
                while (it.hasNext()) {
                    Challenge challenge = (Challenge) it.next();
                    // Challenges asking for a score are already shown in the first section.
                    if (!challenge.playedAsk) {
                        fragment.bindChallenge(challenge, "open");
                    }
                }
            }
            if (!closed.isEmpty()) {
                EmptyStateViews.addHeader(fragment.container, "Закрытые");
                Iterator it = closed.iterator();
                while (it.hasNext()) {
                    fragment.bindChallenge((Challenge) it.next(), "closed");
                }
            }
        }
        // Runs after both the empty and the filled layouts, passing true and no callback.
        DataRepository.instance.loadMe(true, null);
    }
}
