/*
 * Receives the result of submitting a call. On success it passes the Ok result to the fragment's
 * optional okListener and closes the fragment. On failure it re-enables the submit button and
 * shows the message in the error text.
 */
package app.booking2;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.ApiCallback;
import app.network2.ApiException;
import ru.brarodex.app.data.model.Generic;

/** Колбэк отправки вызова: сообщает слушателю и закрывает фрагмент. */
public final class SubmitCallback extends ApiCallback {
    public final PlayerCallFragment fragment;
    public final TextView errorText;
    public final View submitButton;

    public SubmitCallback(PlayerCallFragment fragment, Fragment owner, View submitButton, TextView errorText) {
        super(owner);
        this.fragment = fragment;
        this.submitButton = submitButton;
        this.errorText = errorText;
    }

    @Override
    public final void onSuccess(Object result) {
        PlayerCallFragment fragment = this.fragment;
        Generic.Ok ok = (Generic.Ok) result;
        OkListener okListener = fragment.okListener;
        if (okListener != null) {
            okListener.onOk(ok);
        }
        fragment.close();
    }

    @Override
    public final void onError(ApiException e) {
        // Re-enabling lets the user retry; the success path leaves the button alone because the
        // fragment closes.
        this.submitButton.setEnabled(true);
        this.errorText.setText(e.getMessage());
        this.errorText.setVisibility(View.VISIBLE);
    }
}
