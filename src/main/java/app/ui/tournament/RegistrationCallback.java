/*
 * Handles the reply to a tournament action posted by TournamentFragment, such as register or
 * claim. Success shows the returned tournament or reloads it, and confirms register and claim with
 * a message. It then asks DataRepository to reload the user's own data. An error that flags a
 * missing or incomplete profile opens a dialog that leads to the profile. Any other error shows
 * its message in a snackbar.
 */
package app.ui.tournament;

import alert.AlertParams;
import app.network2.ApiException;
import app.network2.DataRepository;
import app.clubs.DialogChoiceListener;
import app.core.ApiCallback;
import dialog.DialogBuilder;
import app.util.ViewUtils;
import ru.brarodex.app.data.model.Generic;
import ru.brarodex.app.data.model.Tournament;
import ru.brarodex.app.ui.tournaments.TournamentFragment;

public final class RegistrationCallback extends ApiCallback {
   /**
    * The action name that was sent; only register and claim get a success message.
    */
   public final String action;
   public final TournamentFragment fragment;

   public RegistrationCallback(TournamentFragment fragment, TournamentFragment owner, String action) {
      super(owner);
      this.fragment = fragment;
      this.action = action;
   }

   @Override
   public final void onError(ApiException error) {
      TournamentFragment target = this.fragment;
      // A missing or incomplete profile leads the user to the profile screen
      if (error.hasNonNullField("needProfile") || error.hasNonNullField("needDetails")) {
         DialogBuilder builder = new DialogBuilder(target.requireContext());
         String title;
         // When both flags are set, needProfile decides the title.
         if (error.hasNonNullField("needProfile")) {
            title = "Сначала анкета";
         } else {
            title = "Дополните анкету";
         }

         AlertParams params = builder.params;
         params.title = title;
         params.message = error.getMessage();
         // The positive button goes through DialogChoiceListener with this callback; the negative
         // button gets no listener here.
         builder.setPositiveButton("К анкете", new DialogChoiceListener(this, 6));
         params.negativeButtonText = "Позже";
         builder.show();
      } else {
         ViewUtils.showMessage(target.getView(), error.getMessage());
      }
   }

   @Override
   public final void onSuccess(Object result) {
      Tournament tournament = ((Generic.Ok)result).tournament;
      TournamentFragment target = this.fragment;
      if (tournament != null) {
         target.tournament = tournament;
         target.renderTournament();
      } else {
         target.loadTournament(true);
      }

      String action = this.action;
      if ("register".equals(action)) {
         ViewUtils.showMessage(target.getView(), "Вы записаны. Напоминание и вызов к столу придут в Telegram или на почту.");
      }

      if ("claim".equals(action)) {
         ViewUtils.showMessage(target.getView(), "Заявка отправлена организатору: он подтвердит, и результаты появятся в вашей анкете.");
      }

      // Runs after every success, whatever the action was.
      DataRepository.instance.loadMe(true, null);
   }
}
