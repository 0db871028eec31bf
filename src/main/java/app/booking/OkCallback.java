/*
 * Answer to publishing an offer from the offer sheet (BookingFragment): success tells the sheet's
 * listener and closes the sheet; failure enables the submit button again and shows the message in
 * the sheet's error line.
 */
package app.booking;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.ApiCallback;
import app.network2.ApiException;
import ru.brarodex.app.data.model.Generic;

public final class OkCallback extends ApiCallback {
    public final BookingFragment form;
    public final View submitButton;
    public final TextView errorView;

    public OkCallback(BookingFragment form, Fragment owner, View submitButton, TextView errorView) {
        super(owner);
        this.form = form;
        this.submitButton = submitButton;
        this.errorView = errorView;
    }

    @Override
    public void onSuccess(Object result) {
        if (form.listener != null) form.listener.onOk((Generic.Ok) result);
        form.close();
    }

    @Override
    public void onError(ApiException e) {
        submitButton.setEnabled(true);
        errorView.setText(e.getMessage());
        errorView.setVisibility(View.VISIBLE);
    }
}
