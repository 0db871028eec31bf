/*
 * Submits the booking form. It checks that a day was picked, disables the submit button and posts
 * every form field to the games endpoint. The reply goes to OkCallback together with the fragment,
 * the button and the error view, so that callback decides what happens to them after the request.
 */
package app.booking;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;

import app.network2.ApiClient;
import app.core.TextFormat;
import okhttp3.HttpUrl;
import ru.brarodex.app.data.model.Generic;

public final class GameSubmitListener implements View.OnClickListener {
    public final BookingFragment form;
    public final TextView errorView;
    public final View submitButton;
    public final EditText fromInput;
    public final EditText toInput;
    public final EditText noteInput;
    public final MaterialSwitch repeatSwitch;

    public GameSubmitListener(BookingFragment form, TextView errorView, View submitButton, EditText fromInput, EditText toInput, EditText noteInput, MaterialSwitch repeatSwitch) {
        this.form = form;
        this.errorView = errorView;
        this.submitButton = submitButton;
        this.fromInput = fromInput;
        this.toInput = toInput;
        this.noteInput = noteInput;
        this.repeatSwitch = repeatSwitch;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BookingFragment form = this.form;
        TextView errorView = this.errorView;
        // The error from a previous attempt is hidden (GONE) before the form is validated again.
        errorView.setVisibility(View.GONE);
        // selectedDate holds the picked date as an ISO string. Without it nothing is sent, and the
        // error view is made visible with the prompt to choose a day.
        if (form.selectedDate == null) {
            errorView.setText("Выберите день");
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        View submitButton = this.submitButton;
        // Disabled before posting so that further taps cannot send a second booking while this
        // request is pending. OkCallback receives the same button.
        submitButton.setEnabled(false);
        ApiClient apiClient = ApiClient.instance;
        HttpUrl url = apiClient.buildCityRequest("/games").build();
        // A district is only sent when no club was picked.
        apiClient.post(url, ApiClient.paramsOf("date", form.selectedDate, "time", form.time, "duration", form.durationMinutes, "club", form.selectedClubId, "district", form.selectedClubId == null ? form.selectedDistrictId : null, "level", form.levelKey, "from", TextFormat.textOf(this.fromInput), "to", TextFormat.textOf(this.toInput), "note", TextFormat.textOf(this.noteInput), "repeatWeekly", Boolean.valueOf(this.repeatSwitch.isChecked())), Generic.Ok.class, new OkCallback(form, form, submitButton, errorView));
    }
}
