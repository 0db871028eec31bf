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
   public final View button;
   public final TextView label;

   public final EditText input;

   public ChallengeSubmitListener(PlayerCallFragment host, View button, TextView label, EditText input) {
      this.host = host;
      this.button = button;
      this.label = label;
      this.input = input;
   }

   @Override // android.view.View$OnClickListener
   public final void onClick(View view) {
      PlayerCallFragment callFragment = this.host;
      callFragment.getClass();
      // Disabling before the request keeps repeated taps from posting again while it is in flight.
      this.button.setEnabled(false);
      // 8 is View.GONE, so the label also stops taking space.
      this.label.setVisibility(8);
      ApiClient client = ApiClient.INSTANCE;
      HttpUrl request = client.newRequest("/challenges").build();

      Integer playerId = callFragment.player.id;
      String day = callFragment.selectedDate;
      String time = callFragment.selectedTag;
      Integer clubId = callFragment.clubId;
      // a club replaces the district
      Integer districtId = clubId == null ? callFragment.districtId : null;
      Integer offer = callFragment.requestId;
      String note = TextFormat.textOf(this.input);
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

      client.post(request, ApiClient.paramsOf(params), Generic.Ok.class, new SubmitCallback(callFragment, callFragment, this.button, this.label));
   }
}
