/*
 * A dialog where the user enters the result of one tournament match. The caller sets tournament,
 * match and listener before showing it. The score is held as minSets plus swapped, which says
 * whether the user or the opponent is credited with setsToWin. Set chips and side chips are wired
 * to SwitchClickListener and ChipCheckedListener with this dialog and the score view.
 * SetScoreClickListener reads the fields when the user submits.
 */
package app.ui.tournament;

import actions.ChipCheckedListener;
import app.challenge.ui.SwitchClickListener;

import app.ui.base.FormTarget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Tournament;

public class ScoreDialogFragment extends FormTarget {
    public Tournament.Match match;
    /**
     * The sets won by the losing side; the chips offer 0 to setsToWin - 1.
     */
    public int minSets = 0;
    /**
     * True when the user won: the user then gets setsToWin and minSets counts the opponent's sets;
     * false reverses this.
     */
    public boolean swapped = false;
    public Tournament tournament;
    public ScoreSavedListener listener;

    public final void updateScoreText(final TextView tvScore) {
        // With setsToWin 3 and minSets 1 this shows "1 : 3" when not swapped and "3 : 1" when
        // swapped, with the user's count first.
        final int mine = this.swapped ? this.tournament.setsToWin : this.minSets;
        final int theirs = this.swapped ? this.minSets : this.tournament.setsToWin;
        tvScore.setText(mine + " : " + theirs);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_score, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        final Tournament tournamentLocal = this.tournament;
        // Without these the dialog can't choose sides or limits, so it closes instead of showing.
        if (tournamentLocal == null || this.match == null || tournamentLocal.me == null) {
            close();
            return;
        }
        // True when the user plays as side A; it decides which name and proposed number belong to
        // the opponent, and the order SetScoreClickListener sends.
        final boolean acolor = this.match.aId != null && this.match.aId == this.tournament.me.participantId;
        final String opponent = acolor ? this.match.bName : this.match.aName;

        final TextView tvTitle = view.findViewById(R.id.dialog_subtitle);
        // Someone other than the user already proposed a score, so the title asks the user to
        // confirm it rather than enter it.
        final boolean entered = this.match.propById != null && this.match.propById != this.tournament.me.participantId;
        tvTitle.setText(entered ? "Подтвердите счёт" : "Счёт матча");
        String matchInfo = "Соперник: " + opponent + ". " + (this.tournament.setsToWin == 1 ? "Одна партия." : "Матч до " + this.tournament.setsToWin + " побед.");
        // The opponent already proposed a score: preselect it from our side
        if (this.match.propById != null && this.match.propById != tournament.me.participantId
                && this.match.propA != null && this.match.propB != null) {
            final int rivalMine = acolor ? this.match.propA : this.match.propB;
            final int rivalTheirs = acolor ? this.match.propB : this.match.propA;
            matchInfo += " Соперник ввёл " + rivalMine + ":" + rivalTheirs + " (ваши партии первыми). Введите так же — матч закроется; иначе разберётся организатор.";
            // A proposal of 3:1 with the user's count first gives swapped true and minSets 1, so
            // the dialog opens on the same score.
            this.swapped = rivalMine > rivalTheirs;
            this.minSets = Math.min(rivalMine, rivalTheirs);
        }
        final TextView tvMatchInfo = view.findViewById(R.id.tvMatchInfo);
        tvMatchInfo.setText(matchInfo);

        final ChipGroup chipGroupSide = view.findViewById(R.id.chipGroupSide);
        final ChipGroup chipGroup = view.findViewById(R.id.chipGroupSets);
        final TextView tvScore = view.findViewById(R.id.tvScore);
        final TextView tvPrompt = view.findViewById(R.id.tvPrompt);
        final TextView tvError = view.findViewById(R.id.tvError);
        final View btnSubmit = view.findViewById(R.id.btnSubmit);
        // The side chips start on the side whose count the set chips edit, which is the opponent's
        // when the user won.
        chipGroupSide.check(this.swapped ? R.id.chipOpponentSets : R.id.chipMySets);
        // One chip per possible number of sets won by the losing side
        for (int i = 0; i < this.tournament.setsToWin; i++) {
            final Chip chip = new Chip(this.requireContext(), null, 0);
            chip.setText(String.valueOf(i));
            chip.setCheckable(true);
            chip.setChecked(i == this.minSets);
            chip.setOnClickListener(new SwitchClickListener(this, i, tvScore, 2));
            chipGroup.addView(chip);

        }
        chipGroupSide.setOnCheckedStateChangeListener(new ChipCheckedListener(this, tvPrompt, tvScore, 5));
        tvPrompt.setText(this.swapped ? "Сколько партий взял соперник" : "Сколько партий взяли вы");
        this.updateScoreText(tvScore);
        // acolor tells the submit listener whether the user's count goes in setsA or setsB.
        btnSubmit.setOnClickListener(new SetScoreClickListener(this, btnSubmit, tvError, acolor));
    }
}
