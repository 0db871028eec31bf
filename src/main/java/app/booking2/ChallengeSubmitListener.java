/*
 * Sends the challenge composed in PlayerCallFragment to the /challenges endpoint when its button
 * is tapped. It first disables the button and hides the label. It then posts the fragment's chosen
 * player, day, time, place, offer, note and counterOf. The outcome is left to SubmitCallback,
 * which gets the same button and label.
 */
package app.booking2;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.core.TextFormat;
import okhttp3.HttpUrl;
import app.network2.ApiClient;
import ru.brarodex.app.data.model.Generic;

public final class ChallengeSubmitListener implements View.OnClickListener {
   public final PlayerCallFragment host;
   public final View submitButton;
   public final TextView errorText;

   public final EditText noteInput;

   public ChallengeSubmitListener(PlayerCallFragment host, View submitButton, TextView errorText, EditText noteInput) {
      this.host = host;
      this.submitButton = submitButton;
      this.errorText = errorText;
      this.noteInput = noteInput;
   }

   @Override // android.view.View$OnClickListener
   public final void onClick(View view) {
      PlayerCallFragment callFragment = this.host;
      // Disabling before the request keeps repeated taps from posting again while it is in flight.
      this.submitButton.setEnabled(false);
      // GONE, so the error text also stops taking space.
      this.errorText.setVisibility(View.GONE);
      ApiClient client = ApiClient.instance;
      HttpUrl url = client.newRequest("/challenges").build();

      Integer playerId = callFragment.player.id;
      String day = callFragment.selectedDate;
      String time = callFragment.selectedTime;
      Integer clubId = callFragment.clubId;
      // a club replaces the district
      Integer districtId = clubId == null ? callFragment.districtId : null;
      Integer offer = callFragment.offerId;
      String note = TextFormat.textOf(this.noteInput);
      Integer counterOf = callFragment.otherTimeId;

      // Params go as alternating keys and values. Null entries, such as an unset offer or
      // counterOf or the district dropped for a club, are passed to paramsOf as they are.
      Object[] params = new Object[] {
         "to", playerId,
         "day", day,
         "time", time,
         "club", clubId,
         "district", districtId,
         "offer", offer,
         "note", note,
         "counterOf", counterOf
      };

      client.post(url, ApiClient.paramsOf(params), Generic.Ok.class, new SubmitCallback(callFragment, callFragment, this.submitButton, this.errorText));
   }
}
