/*
 * Follows the side chips of the tournament score sheet. Choosing the opponent's chip means the
 * user won the match, so the set chips then count the sets the opponent took; the prompt above
 * them and the live score change with it. Kind 5 is the only kind in use.
 */
package actions;

import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;

import java.util.List;

import app.ui.tournament.ScoreDialogFragment;
import ru.brarodex.app.R;

public final class ChipCheckedListener implements ChipGroup.OnCheckedStateChangeListener {
    public final ScoreDialogFragment dialog;
    public final TextView prompt;
    public final TextView score;
    public final int kind;

    public ChipCheckedListener(ScoreDialogFragment dialog, TextView prompt, TextView score, int kind) {
        this.dialog = dialog;
        this.prompt = prompt;
        this.score = score;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        dialog.swapped = checkedIds.contains(R.id.chipOpponentSets);
        prompt.setText(dialog.swapped ? "Сколько партий взял соперник" : "Сколько партий взяли вы");
        dialog.updateScoreText(score);
    }
}
