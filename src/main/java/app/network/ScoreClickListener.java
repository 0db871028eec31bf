/*
 * A button action chosen by the integer kind given at construction, with two values the kind
 * expects besides its target. Kind 14 confirms the opponent's score of a challenge (target: the
 * ChallengesFragment, a: the Challenge, b: its Score): it posts "confirm" with the score version
 * seen, and the reply goes to ChallengeConfirmCallback. Kind 8 asks for a club group's trial
 * lesson and kind 10 picks a table in the booking sheet (see their cases).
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
    public final Object a;
    public final Object b;
    public final int kind;

    public ScoreClickListener(Object target, Object a, Object b, int kind) {
        this.target = target;
        this.a = a;
        this.b = b;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8:
                // a club group's trial lesson (target: the club page's ClubListener, a: the
                // ClubCard.Group, b: its "days · time")
                ((ClubListener) target).showSignup(((ClubCard.Group) a).signup, (String) b);
                return;
            case 10: {
                // a table chip of the booking sheet (target: the BookingFragment, a: the table
                // number, b: the ClubCard.Book shown)
                BookingFragment fragment = (BookingFragment) target;
                fragment.tableId = (Integer) a;
                fragment.showBook((ClubCard.Book) b);
                return;
            }
            case 14: {
                ChallengesFragment fragment = (ChallengesFragment) target;
                ApiClient api = ApiClient.instance;
                api.post(api.newRequest("/challenges/" + ((Challenge) a).id).build(),
                        ApiClient.paramsOf("action", "confirm", "version", ((Challenge.Score) b).version),
                        Generic.Ok.class, new ChallengeConfirmCallback(fragment, fragment));
                return;
            }
            default:
        }
    }
}
