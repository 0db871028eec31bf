/*
 * Shows the user's groups in MyGroupsFragment by rebuilding its container by hand. Success stores
 * the list, shows content, then replaces every child: an 8dp spacer, then either an empty-state
 * plate with a create button, or one row per game and a "create another" button. Failure keeps
 * existing rows and shows a snackbar, unless no list has loaded yet, in which case it shows a full
 * error with retry.
 */
package app.booking;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import java.util.List;

import app.network2.ApiException;
import app.core.ApiCallback;
import config.CardHelpers;
import app.network.CallbackRunnable;
import app.network.FragmentAction;
import app.util.ViewUtils;
import app.ui.state.EmptyStateViews;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.data.model.GroupGame;
import ru.brarodex.app.ui.games.MyGroupsFragment;
import ru.brarodex.app.ui.widget.Plate;

public final class MyGroupsCallback extends ApiCallback {
    public final MyGroupsFragment fragment;

    /**
     * fragment receives the results; owner is only handed to the ApiCallback
     * superclass.
     */
    public MyGroupsCallback(MyGroupsFragment fragment, MyGroupsFragment owner) {
        super(owner);
        this.fragment = fragment;
    }

    @Override
    public final void onError(ApiException apiException) {
        MyGroupsFragment fragment = this.fragment;
        fragment.swipeRefresh.setRefreshing(false);
        if (fragment.groups == null) {
            // Retry runs FragmentAction code 19.
            fragment.stateView.showError(apiException, new FragmentAction(fragment, 19));
        } else {
            ViewUtils.showMessage(fragment.getView(), apiException.getMessage());
        }
    }

    @Override
    public final void onSuccess(Object result) {
        List<GroupGame> list = ((Generic.Groups) result).groups;
        MyGroupsFragment fragment = this.fragment;
        fragment.groups = list;
        fragment.stateView.hideAll();
        fragment.swipeRefresh.setRefreshing(false);
        Context context = fragment.requireContext();
        // Clearing first makes each success a full rebuild, so repeated refreshes never duplicate
        // rows.
        fragment.container.removeAllViews();
        View space = new View(context);
        // Full width; the height is 8dp converted to pixels.
        fragment.container.addView(space, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dp(context, 8.0f)));
        // A null list is treated the same as an empty one.
        if (fragment.groups == null || fragment.groups.isEmpty()) {
            Plate plate = EmptyStateViews.addPlate(fragment.container, "Игр впереди нет");
            EmptyStateViews.setDescription(plate, "Соберите компанию в клубе: назовите день, время и число мест — игроки запишутся сами.");
            MaterialButton createButton = new MaterialButton(context, null);
            createButton.setText("Собрать игру");
            createButton.setInsetTop(0);
            createButton.setInsetBottom(0);
            createButton.setOnClickListener(new MyGroupsClickListener(fragment, 1));
            LinearLayout.LayoutParams createParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dp(context, 52.0f));
            createParams.topMargin = ViewUtils.dp(context, 14.0f);
            plate.addView(createButton, createParams);
            // Returns early, so the empty state never also gets the "create another" button.
            return;
        }
        for (GroupGame game : (List<GroupGame>) fragment.groups) {
            // Each row's action is a CallbackRunnable with code 25 and that row's game.
            CardHelpers.addGroupGame(fragment.container, game, new CallbackRunnable(fragment, 25, game));
        }
        MaterialButton anotherBtn = new MaterialButton(context, null);
        anotherBtn.setText("Собрать ещё игру");
        anotherBtn.setInsetTop(0);
        anotherBtn.setInsetBottom(0);
        // The card background tint and secondary text color make this button secondary to the rows
        // above.
        anotherBtn.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.bg_card)));
        anotherBtn.setTextColor(context.getColor(R.color.text_secondary));
        anotherBtn.setOnClickListener(new MyGroupsClickListener(fragment, 2));
        LinearLayout.LayoutParams anotherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dp(context, 52.0f));
        // Margins are 16dp left and right and 6dp on top; the empty-state button instead gets only
        // a 14dp top margin inside its plate.
        anotherParams.setMargins(ViewUtils.dp(context, 16.0f), ViewUtils.dp(context, 6.0f), ViewUtils.dp(context, 16.0f), 0);
        fragment.container.addView(anotherBtn, anotherParams);
    }
}
