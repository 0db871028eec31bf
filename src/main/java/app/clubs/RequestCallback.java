/*
 * Receives the reply to submitRequest. An error re-enables the submit button that submitRequest
 * turned off and puts the message in the error view, so the user can retry. Success saves the sent
 * name and phone to session prefs, where addContactFields reads them to prefill later forms. It
 * then swaps the form for a confirmation screen.
 */
package app.clubs;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import app.core.ApiCallback;
import app.core.TextFormat;
import app.network2.ApiException;
import session.Session;
import app.ui.listeners.ActionClickListener;
import app.util.ViewUtils;

import ru.brarodex.app.R;
import ru.brarodex.app.data.model.ClubCard;

// ---- отправка заявки ----
public final class RequestCallback extends ApiCallback {
    public final BookingFragment owner;
    public final HashMap form;
    public final String message;

    public RequestCallback(final BookingFragment owner, final BookingFragment fragment, final HashMap form, final String message) {
        super(fragment);
        this.owner = owner;
        this.form = form;
        this.message = message;
    }

    @Override
    public final void onError(final ApiException ex) {
        final BookingFragment owner = this.owner;
        owner.submitButton.setEnabled(true);
        owner.errorView.setText(ex.getMessage());
        owner.errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSuccess(final Object result) {
        final ClubCard.RequestDone requestDone = (ClubCard.RequestDone)result;
        // String.valueOf turns a missing entry into the text null instead of throwing; collectForm
        // always supplies both keys.
        final String name = String.valueOf(form.get("name"));
        final String phone = String.valueOf(form.get("phone"));
        Session.prefs.edit().putString("req_name", name).putString("req_phone", phone).apply();
        final boolean known = requestDone.known;
        final BookingFragment owner = this.owner;
        final Context context = owner.requireContext();
        owner.container.removeAllViews();
        // message is the summary built by RequestSender, such as the table and start time, shown
        // here as the subtitle.
        owner.addTitle("Заявка отправлена", message);
        // The known flag picks the text: a known contact is told that replies arrive through the
        // app's channels, anyone else that the club will phone them.
        TextView textView = ClubCardViews.createTextView(context, known ? "Ответ клуба придёт вам в Telegram, на почту и уведомлением в приложении." : (TextFormat.concat(new StringBuilder("Клуб «"), owner.clubName, "» перезвонит по вашему номеру. Войдите в Отскок — следующие ответы будут приходить в приложение.")), R.style.Text_Body, 14.5f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        params.topMargin = ViewUtils.dp(context, 8.0f);
        owner.container.addView(textView, params);
        // The done button follows the text and has the same fixed height as the submit button.
        final View doneButton = ClubCardViews.createButton(context, "Готово", true);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(MATCH_PARENT, ViewUtils.dp(context, 52.0f));
        buttonParams.topMargin = ViewUtils.dp(context, 18.0f);
        owner.container.addView(doneButton, buttonParams);
        doneButton.setOnClickListener(new ActionClickListener(owner, 10));
    }
}
