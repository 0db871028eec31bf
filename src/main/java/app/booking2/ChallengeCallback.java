/*
 * Serves as two listeners for one PlayerFragment. onRowClick navigates to the tournament
 * chat with the row's slug. onOk reports how the challenge request ended and then reloads data, in
 * a fixed order.
 */
package app.booking2;

import android.os.Bundle;

import androidx.navigation.fragment.NavHostFragment;

import app.ui.tournament.TournamentRowListener;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.data.model.TournamentRow;
import ru.brarodex.app.ui.players.PlayerFragment;

import app.network2.DataRepository;

import app.util.ViewUtils;

/** Callback отправки вызова: показывает результат, обновляет данные профиля
 *  и карточку игрока; также открывает турнир по строке. */
public final class ChallengeCallback implements OkListener, TournamentRowListener {
    public final PlayerFragment fragment;
    public ChallengeCallback(PlayerFragment fragment) { this.fragment = fragment; }
    @Override public void onRowClick(TournamentRow row) {
        Bundle args = new Bundle();
        args.putString("slug", row.slug);
        NavHostFragment.findNavController(fragment).navigate(R.id.tournamentChat, args, null);
    }
    @Override public void onOk(Generic.Ok ok) {
        // A non-null already means the challenge already existed: "open" reports that contacts are
        // already open, and any other value reports that a challenge is pending. Only a null
        // already gives the "sent" message.
        if (ok.already != null) ViewUtils.showMessage(fragment.getView(), "open".equals(ok.already)
                ? "Контакты уже открыты: вызов между вами принят." : "Вызов уже отправлен, ждём ответа.");
        else ViewUtils.showMessage(fragment.getView(),
                "Вызов отправлен. Ответ придёт в Telegram или на почту, а здесь — во «Входящие».");
        // Runs whatever the message was: the viewer's data is reloaded first with true, then this
        // player's page.
        DataRepository.instance.loadMe(true, null);
        fragment.loadPlayer();
    }
}
