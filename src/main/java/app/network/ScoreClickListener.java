/*
 * A button action chosen by the integer kind given at construction, with two values the kind
 * expects besides its target (subject and detail). Kind 14 confirms the opponent's score of a
 * challenge (target: the ChallengesFragment, subject: the Challenge, detail: its Score): it posts
 * "confirm" with the score version seen, and the reply goes to ChallengeConfirmCallback. Kind 8
 * asks for a club group's trial lesson and kind 10 picks a table in the booking sheet (see their
 * cases).
 */
package app.network;

import app.challenge.ui.ChallengeConfirmCallback;
import app.challenge.ui.ChallengesFragment;
import app.clubs.BookingFragment;
import app.clubs.ClubListener;
import ru.brarodex.app.data.model.ClubCard;
import app.network2.ApiClient;
import ru.brarodex.app.data.model.Challenge;
import ru.brarodex.app.data.model.Generic;

public final class ScoreClickListener implements Runnable {
    public final Object target;
    public final Object subject;
    public final Object detail;
    public final int kind;

    public ScoreClickListener(Object target, Object subject, Object detail, int kind) {
        this.target = target;
        this.subject = subject;
        this.detail = detail;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8:
                // a club group's trial lesson (target: the club page's ClubListener, subject: the
                // ClubCard.Group, detail: its "days · time")
                ((ClubListener) target).showSignup(((ClubCard.Group) subject).signup, (String) detail);
                return;
            case 10: {
                // a table chip of the booking sheet (target: the BookingFragment, subject: the
                // table number, detail: the ClubCard.Book shown)
                BookingFragment fragment = (BookingFragment) target;
                fragment.tableId = (Integer) subject;
                fragment.showBook((ClubCard.Book) detail);
                return;
            }
            case 14: {
                ChallengesFragment fragment = (ChallengesFragment) target;
                ApiClient api = ApiClient.instance;
                api.post(api.newRequest("/challenges/" + ((Challenge) subject).id).build(),
                        ApiClient.paramsOf("action", "confirm", "version", ((Challenge.Score) detail).version),
                        Generic.Ok.class, new ChallengeConfirmCallback(fragment, fragment));
                return;
            }
            default:
        }
    }
}
