/*
 * Bottom-sheet form where the user records a match result against the challenge opponent.
 * onViewCreated seeds games and pointsTarget from any saved challenge score, then rebuildViews
 * clears and refills the container made in onCreateView: target chips, one chip row per game,
 * add/remove buttons, a summary and the send button. games and pointsTarget are the shared state;
 * click listeners receive this fragment with row indexes and result pairs, and the view is rebuilt
 * from that state rather than patched. challenge must be assigned before the view is created.
 */
package app.challenge.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

import app.ui.base.FormTarget;
import app.ui.listeners.ChoiceClickListener;
import app.ui.listeners.OptionClickListener;
import app.ui.widget.ChipFactory;
import app.util.ViewUtils;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Challenge;
import ru.brarodex.app.data.model.Player;

public class ScoreDialogFragment extends FormTarget {

    /**
     * A null challenge makes onViewCreated dismiss the sheet; every rebuild reads score and other
     * from it.
     */
    public Challenge challenge;
    public ChallengeTimeCallback listener;

    public LinearLayout container;

    // Число побед, до которого идёт матч (2..4).
    public int pointsTarget = 3;
    /**
     * Each entry is {my, their} for one row; a null entry marks a row with no chip picked, which
     * disables sending and hides the summary.
     */
    public final ArrayList<int[]> games = new ArrayList<>(); // null = ещё не заполнено


    /**
     * setTextSize runs after setTextAppearance, so the size given here in sp overrides any size
     * from the style.
     */
    public final TextView createText(String text, int appearanceResId, float textSizeSp) {
        TextView tv = new TextView(requireContext());
        tv.setTextAppearance(appearanceResId);
        tv.setTextSize(textSizeSp);
        tv.setText(text);
        return tv;
    }


    /**
     * Appends to the content container at full width and wrap-content height, converting the
     * margin from dp to pixels; needs container set by onCreateView first.
     */
    public final void addWithTopMargin(View view, int topMarginDp) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ViewUtils.dp(requireContext(), topMarginDp);
        container.addView(view, lp);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Разметка строится целиком кодом: набор полей счёта зависит от числа «до побед» (2..4).
        Context ctx = requireContext();
        NestedScrollView scrollView = new NestedScrollView(ctx, null);
        // The parameter named container shadows the field, hence this.container for the vertical
        // list that every later row goes into.
        this.container = new LinearLayout(ctx);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.setPadding(ViewUtils.dp(ctx, 20), ViewUtils.dp(ctx, 8), ViewUtils.dp(ctx, 20), ViewUtils.dp(ctx, 28));
        scrollView.addView(this.container);
        return scrollView;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (challenge == null) { dismiss(); return; }
        // Если счёт уже был записан — подставляем его.
        Challenge.Score score = challenge.score;
        if (score != null && score.games != null) {
            for (Challenge.Game g : score.games) {
                games.add(new int[]{g.my, g.their});
                // The target ends as the larger count of the last saved game, e.g. saved 3:1 then
                // 2:3 gives 3.
                pointsTarget = Math.max(g.my, g.their);
            }
        }
        // Any value outside 2..4 falls back to 3; with no saved games the default 3 stays.
        if (pointsTarget < 2 || pointsTarget > 4) {
            pointsTarget = 3;
        }
        // A fresh form starts with one empty row, so there is always a row to fill.
        if (games.isEmpty()) games.add(null);
        rebuildViews();
    }


    /**
     * Called once the score has been sent: the games now live on the server, and the challenges
     * list reloads them into its cards, so the sheet drops its own copy and closes, leaving the
     * confirmation visible on the list.
     */
    public final void reloadGames() {
        games.clear();
        if (isAdded()) dismissAllowingStateLoss();
    }

    // Полная перерисовка контейнера.
    public final void rebuildViews() {
        Context ctx = requireContext();
        // Everything is removed and recreated, so chip selection always mirrors games and
        // pointsTarget.
        container.removeAllViews();

        Player other = challenge.other;
        // Prefers the opponent's short name, then full name, and uses a generic word when no
        // opponent is attached.
        String name = (other != null) ? (other.shortName != null ? other.shortName : other.name) : "соперник";

        addWithTopMargin(createText("Счёт встречи", R.style.TextStyle_Bold, 20f), 0);
        TextView sub = createText("С " + name + ". Ваши партии первыми. Соперник подтвердит — и рейтинг Отскока обоих изменится.", R.style.TextStyle_Medium, 13.5f);
        addWithTopMargin(sub, 2);

        addWithTopMargin(createText("Матч до", R.style.TextStyle_Regular, 14f), 18);
        ChipGroup targetGroup = new ChipGroup(ctx, null);
        targetGroup.setSingleSelection(true);
        // Выбор числа побед в матче: 2..4.
        for (int n = 2; n <= 4; n++) {
            // Only the chip equal to the current target starts selected; each chip hands its own n
            // to the listener.
            View chip = ChipFactory.createChip(requireContext(), n + " побед", pointsTarget == n);
            chip.setOnClickListener(new OptionClickListener(this, n, 4));
            targetGroup.addView(chip);
        }
        addWithTopMargin(targetGroup, 6);

        // Ряды выбора счёта, по одному на матч.
        for (int g = 0; g < games.size(); g++) {
            // With one row the label is generic; with several, rows are numbered from 1.
            String rowLabel = (games.size() > 1) ? ("Матч " + (g + 1)) : "Как сыграли";
            addWithTopMargin(createText(rowLabel, R.style.TextStyle_Regular, 14f), 16);
            ChipGroup row = new ChipGroup(ctx, null);
            // Сначала победы N:0..N:(N-1), затем поражения 0:N..(N-1):N.
            for (int cnt = 0; cnt < pointsTarget; cnt++) {
                // For N=3 this loop yields 3:0, 3:1, 3:2 and the next loop 0:3, 1:3, 2:3, so each
                // row offers 2N chips and the winner always has N.
                int[] result = {pointsTarget, cnt};
                String label = "Победа " + pointsTarget + ":" + cnt;
                int[] current = games.get(g);
                // A chip is selected only when the row's pair equals it element by element; an
                // empty row selects nothing.
                boolean selected = current != null && current[0] == result[0] && current[1] == result[1];
                View chip = ChipFactory.createChip(requireContext(), label, selected);
                // The listener gets the row index and this chip's pair, with 0 marking the win
                // chips and 1 the loss chips below.
                chip.setOnClickListener(new SwitchClickListener(this, g, result, 0));
                row.addView(chip);
            }
            for (int cnt = 0; cnt < pointsTarget; cnt++) {
                int[] result = {cnt, pointsTarget};
                String label = "Поражение " + cnt + ":" + pointsTarget;
                int[] current = games.get(g);
                boolean selected = current != null && current[0] == result[0] && current[1] == result[1];
                View chip = ChipFactory.createChip(requireContext(), label, selected);
                chip.setOnClickListener(new SwitchClickListener(this, g, result, 1));
                row.addView(chip);
            }
            addWithTopMargin(row, 6);
        }

        // Кнопки добавить/убрать матч.
        LinearLayout matchBtnRow = new LinearLayout(ctx);
        matchBtnRow.setOrientation(LinearLayout.HORIZONTAL);
        // Rows are capped at five and the remove button never takes the count below one.
        if (games.size() < 5) {
            MaterialButton addBtn = new MaterialButton(requireContext(), null, R.attr.ot_button_outlined);
            addBtn.setText("+ Ещё матч");
            addBtn.setTextColor(requireContext().getColor(R.color.ot_accent));
            addBtn.setOnClickListener(new ListEditClickListener(this, 0));
            matchBtnRow.addView(addBtn);
        }
        if (games.size() > 1) {
            MaterialButton removeBtn = new MaterialButton(requireContext(), null, R.attr.ot_button_outlined);
            removeBtn.setText("Убрать последний");
            removeBtn.setTextColor(requireContext().getColor(R.color.ot_accent));
            removeBtn.setOnClickListener(new ListEditClickListener(this, 1));
            matchBtnRow.addView(removeBtn);
        }
        addWithTopMargin(matchBtnRow, 6);

        // Итог-строка: показывается, только когда все ряды заполнены.
        boolean allFilled = !games.contains(null);
        StringBuilder scores = new StringBuilder();
        int myGames = 0;
        for (int[] game : games) {
            if (game == null) continue;
            if (scores.length() > 0) scores.append(", ");
            scores.append(game[0]).append(':').append(game[1]);
            // Only rows the user won count; e.g. 3:1, 2:3, 3:0 builds "3:1, 2:3, 3:0" with myGames
            // 2.
            if (game[0] > game[1]) myGames++;
        }
        if (allFilled) {
            String summary = "Итог: " + scores +
                    (games.size() > 1 ? " — " + myGames + "–" + (games.size() - myGames) + " по матчам" : "");
            addWithTopMargin(createText(summary, R.style.TextStyle_Regular, 15f), 14);
        }

        // The error line starts empty and hidden; it is handed to the send listener together with
        // the button.
        TextView err = createText("", R.style.TextStyle_Error, 13.5f);
        err.setTextColor(ctx.getColor(R.color.ot_error));
        err.setVisibility(View.GONE);
        addWithTopMargin(err, 8);

        MaterialButton send = new MaterialButton(ctx, null);
        send.setText("Отправить сопернику");
        send.setInsetTop(0);
        send.setInsetBottom(0);
        send.setEnabled(allFilled);   // без заполненного счёта не дадим отправить
        LinearLayout.LayoutParams sendLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp(ctx, 52));
        sendLp.topMargin = ViewUtils.dp(ctx, 12);
        container.addView(send, sendLp);

        Challenge.Score savedScore = challenge.score;
        // Days before the score counts by itself come from the saved score when positive,
        // otherwise 3.
        int days = (savedScore != null && savedScore.autoDays > 0) ? savedScore.autoDays : 3;
        addWithTopMargin(createText("Не ответит за " + days + " дня — счёт засчитается сам. Запишет другой — засчитаем, только когда кто-то из вас подтвердит.", R.style.TextStyle_Medium, 12.5f), 8);

        // Attached last, once both the button and the error view exist.
        send.setOnClickListener(new ChoiceClickListener(this, send, err, 6));
    }

}
