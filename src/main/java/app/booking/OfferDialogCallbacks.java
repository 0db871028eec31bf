/*
 * Serves GamesFragment in three roles. After an offer is published, it shows a message and reloads
 * the games; on refresh, it reloads; and bind fills the games page from fragment.gamesPage.
 * bind clears and rebuilds the open-games and own-offers boxes on every call, so it can run
 * again after each load. Every section checks gamesPage and its lists for null, so the page can be
 * bound before the first load finishes.
 */
package app.booking;

import app.booking2.OkListener;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import config.CardHelpers;
import app.network.CallbackRunnable;
import app.ui.header.HeaderBinder;
import app.support.AppHelpers;
import app.util.PluralUtils;
import app.util.ViewUtils;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.data.model.GroupGame;
import ru.brarodex.app.data.model.Offer;
import ru.brarodex.app.ui.games.GamesFragment;

/** Слушатель результата размещения предложения; также заполняет страницу игр GamesFragment. */
public final class OfferDialogCallbacks implements HeaderBinder, SwipeRefreshLayout.OnRefreshListener, OkListener {
    public final GamesFragment fragment;

    public OfferDialogCallbacks(GamesFragment fragment) { this.fragment = fragment; }


    @Override public void onOk(Generic.Ok result) {
        // The text depends on result.matches. Null or zero gives the general message, and a
        // positive count goes into a plural form: 1 takes the first form, while 3 and 7 take
        // the others.
        ViewUtils.showMessage(fragment.getView(), result.matches != null && result.matches > 0
                        ? "Опубликовано. Подходит "
                        + PluralUtils.plural(result.matches, "игроку", "игрокам", "игрокам")
                        + " по уровню и времени."
                        : "Опубликовано: предложение увидят игроки города.");
        // Reloading after the message brings the new offer into the list.
        fragment.loadGames();
    }

    @Override public void onRefresh() {
        fragment.loadGames();
    }


    @Override public void bind(View root) {
        ((TextView) root.findViewById(R.id.title)).setText("Зовут играть");
        ((TextView) root.findViewById(R.id.hint)).setText(
                "Игроки называют день, время и клуб. Подходит — откликнитесь. "
                        + "Игрок примет отклик — откроются контакты.");

        root.findViewById(R.id.close).setOnClickListener(new GamesClickListener(fragment, 0));

        View groupButton = root.findViewById(R.id.group);
        groupButton.setOnClickListener(new GamesClickListener(fragment, 1));
        /* Открытые игры. */
        LinearLayout groupsBox = root.findViewById(R.id.groups_box);
        // Clearing first keeps repeated binds from duplicating rows.
        groupsBox.removeAllViews();
        // The open-games heading and count show only when the loaded page has at least one group.
        boolean hasGroups = fragment.gamesPage != null && fragment.gamesPage.groups != null
                && !fragment.gamesPage.groups.isEmpty();
        ViewUtils.setVisible(root.findViewById(R.id.groups_head), hasGroups);
        if (hasGroups) {
            ((TextView) root.findViewById(R.id.groups_count)).setText("Открытые игры · "
                    + fragment.gamesPage.groups.size());
            for (GroupGame game : fragment.gamesPage.groups) {
                CardHelpers.addGroupGame(groupsBox, game, new CallbackRunnable(
                        fragment, 22, game));
            }
        }

        /* Свои предложения, помеченные как mine. */
        LinearLayout myBox = root.findViewById(R.id.my_box);
        myBox.removeAllViews();
        boolean hasMine = fragment.gamesPage != null && fragment.gamesPage.mine != null
                && !fragment.gamesPage.mine.isEmpty();
        ViewUtils.setVisible(root.findViewById(R.id.my_head), hasMine);
        if (hasMine) {
            for (Offer mine : fragment.gamesPage.mine) {
                // Each own offer is flagged as mine before its view is built.
                mine.mine = true;
                AppHelpers.addOfferView(myBox, mine, false, fragment);
            }
        }

        /* Число предложений и пустое состояние. */
        TextView count = root.findViewById(R.id.count);
        TextView empty = root.findViewById(R.id.empty);
        // A page that is not loaded yet, or has no offers list, counts as zero offers.
        int offerCount = fragment.gamesPage == null || fragment.gamesPage.offers == null
                ? 0 : fragment.gamesPage.offers.size();
        // With no offers, the text depends on whether open games are shown above. Otherwise the
        // count is pluralized, so 5 takes the third form.
        count.setText(offerCount == 0
                ? (hasGroups ? "Вдвоём пока никто не зовёт" : "Пока нет предложений")
                : PluralUtils.plural(offerCount, "предложение", "предложения", "предложений"));
        // Before the first load, both the count and the empty box stay hidden.
        ViewUtils.setVisible(count, fragment.gamesPage != null);
        // The empty box appears only when the page is loaded and has neither offers nor open
        // games.
        ViewUtils.setVisible(root.findViewById(R.id.empty_box), fragment.gamesPage != null && offerCount == 0 && !hasGroups);
        empty.setText(
                "Позовите сами: укажите день, время и клуб — игроки вашего уровня получат приглашение.");
    }
}
