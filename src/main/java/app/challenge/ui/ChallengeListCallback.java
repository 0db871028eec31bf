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

    public ChallengeListCallback(ChallengesFragment challengesFragment, ChallengesFragment challengesFragment2) {
        super(challengesFragment2);
        this.fragment = challengesFragment;
    }

    @Override // base.ResultCallback
    public final void onError(ApiException apiError) {
        ChallengesFragment challengesFragment = this.fragment;
        challengesFragment.swipeRefresh.setRefreshing(false);
        // With no list on screen, the whole screen shows the error with a retry (ReviewPromptTask
        // mode 1) that reloads the list. When a list is already shown, the cards stay and only a
        // message appears.
        if (challengesFragment.challenges == null) {
            challengesFragment.stateView.showError(apiError, new ReviewPromptTask(challengesFragment, 1));
        } else {
            ViewUtils.showMessage(challengesFragment.getView(), apiError.getMessage());
        }
    }

    @Override // base.ResultCallback
    public final void onSuccess(Object obj) {
        ChallengesFragment challengesFragment1;
        List<Challenge> list = new ArrayList<>();
        List<Challenge> list2 = ((Generic.Challenges) obj).challenges;
        // A missing array in the reply is treated as an empty list, so the empty-state branch
        // below runs instead of the loop failing on null.
        if (list2 != null) {
            list = list2;
        }
        challengesFragment1 = this.fragment;
        challengesFragment1.challenges = list;
        challengesFragment1.stateView.hide();
        challengesFragment1.swipeRefresh.setRefreshing(false);
        // Every successful load clears the container, so the sections are rebuilt from scratch
        // rather than appended to old cards.
        challengesFragment1.container.removeAllViews();
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        ArrayList arrayList4 = new ArrayList();
        ArrayList arrayList5 = new ArrayList();
        for (Challenge challenge : (List<Challenge>) challengesFragment1.challenges) {
            // A challenge asking for a score goes to the first list only, so no other section is
            // started for it.
            if (challenge.playedAsk) {
                arrayList.add(challenge);
            }
            // The chain puts each challenge into exactly one of the other four lists: pending and
            // incoming, other pending, accepted but not done, and everything else as closed. For
            // example, an accepted challenge with done set fails the first three tests and goes to
            // the closed list.
            else if (challenge.pending() && challenge.incoming()) {
                arrayList2.add(challenge);
            } else if (challenge.pending()) {
                arrayList3.add(challenge);
            } else if (challenge.accepted() && !challenge.done) {
                arrayList4.add(challenge);
            } else {
                arrayList5.add(challenge);
            }
        }
        // Tests the whole list, not the sections, so the empty state appears only when the server
        // returned no challenges at all.
        if (challengesFragment1.challenges.isEmpty()) {
            EmptyStateViews.addHeader(challengesFragment1.container, "Вызовов пока нет");
            EmptyStateViews.addNote(challengesFragment1.container, "Найдите игрока своего уровня и бросьте вызов: предложите день, время и клуб. Примет вызов — вы оба увидите контакты.");
            MaterialButton materialButton = new MaterialButton(challengesFragment1.requireContext(), null);
            materialButton.setText("К игрокам");
            // -2 is WRAP_CONTENT for width and height. The margins are 16dp on the left and 8dp on
            // top, converted to pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(ViewUtils.dpToPx(challengesFragment1.requireContext(), 16.0f), ViewUtils.dpToPx(challengesFragment1.requireContext(), 8.0f), 0, 0);
            materialButton.setLayoutParams(layoutParams);
            materialButton.setOnClickListener(new ActionClickListener(challengesFragment1, 17));
            challengesFragment1.container.addView(materialButton);
        } else {
            // Sections are added in a fixed order: score requests, incoming, sent, open contacts,
            // then closed. A section with an empty list adds no header.
            if (!arrayList.isEmpty()) {
                EmptyStateViews.addHeader(challengesFragment1.container, "Сыграли?");
                EmptyStateViews.addNote(challengesFragment1.container, "Запишите счёт — он пойдёт в рейтинг Отскока обоих. Соперник подтвердит или не ответит за 3 дня — счёт засчитается.");
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    challengesFragment1.bindChallenge((Challenge) it.next(), "played");
                }
            }
            if (!arrayList2.isEmpty()) {
                EmptyStateViews.addHeader(challengesFragment1.container, "Ждут вашего ответа");
                Iterator it2 = arrayList2.iterator();
                while (it2.hasNext()) {
                    challengesFragment1.bindChallenge((Challenge) it2.next(), "incoming");
                }
            }
            if (!arrayList3.isEmpty()) {
                EmptyStateViews.addHeader(challengesFragment1.container, "Вы бросили вызов");
                Iterator it3 = arrayList3.iterator();
                while (it3.hasNext()) {
                    challengesFragment1.bindChallenge((Challenge) it3.next(), "sent");
                }
            }
            if (!arrayList4.isEmpty()) {
                EmptyStateViews.addHeader(challengesFragment1.container, "Контакты открыты");
                EmptyStateViews.addNote(challengesFragment1.container, "Вызов принят: договоритесь о встрече напрямую.");
                Iterator it4 = arrayList4.iterator();
                while (it4.hasNext()) {
                    Challenge challenge = (Challenge) it4.next();
                    // Challenges asking for a score are already shown in the first section.
                    if (!challenge.playedAsk) {
                        challengesFragment1.bindChallenge(challenge, "open");
                    }
                }
            }
            if (!arrayList5.isEmpty()) {
                EmptyStateViews.addHeader(challengesFragment1.container, "Закрытые");
                Iterator it5 = arrayList5.iterator();
                while (it5.hasNext()) {
                    challengesFragment1.bindChallenge((Challenge) it5.next(), "closed");
                }
            }
        }
        // Runs after both the empty and the filled layouts, passing true and no callback.
        DataRepository.instance.loadMe(true, null);
    }
}
