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

    public GameSubmitListener(BookingFragment bookingFragment, TextView textView, View view, EditText editText, EditText editText2, EditText editText3, MaterialSwitch materialSwitch) {
        this.form = bookingFragment;
        this.errorView = textView;
        this.submitButton = view;
        this.fromInput = editText;
        this.toInput = editText2;
        this.noteInput = editText3;
        this.repeatSwitch = materialSwitch;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BookingFragment bookingFragment = this.form;
        TextView textView = this.errorView;
        // The error from a previous attempt is hidden (GONE) before the form is validated again.
        textView.setVisibility(8);
        // savedNote holds the picked date as an ISO string. Without it nothing is sent, and the
        // error view is made visible with the prompt to choose a day.
        if (bookingFragment.savedNote == null) {
            textView.setText("Выберите день");
            textView.setVisibility(0);
            return;
        }
        View view2 = this.submitButton;
        // Disabled before posting so that further taps cannot send a second booking while this
        // request is pending. OkCallback receives the same button.
        view2.setEnabled(false);
        ApiClient apiClient = ApiClient.instance;
        HttpUrl apiRequest = apiClient.buildCityRequest("/games").build();
        // A district is only sent when no club was picked.
        apiClient.post(apiRequest, ApiClient.paramsOf("date", bookingFragment.savedNote, "time", bookingFragment.time, "duration", bookingFragment.durationMinutes, "club", bookingFragment.selectedClubId, "district", bookingFragment.selectedClubId == null ? bookingFragment.selectedDistrictId : null, "level", bookingFragment.tolerance, "from", TextFormat.textOf(this.fromInput), "to", TextFormat.textOf(this.toInput), "note", TextFormat.textOf(this.noteInput), "repeatWeekly", Boolean.valueOf(this.repeatSwitch.isChecked())), Generic.Ok.class, new OkCallback(bookingFragment, bookingFragment, view2, textView));
    }
}
