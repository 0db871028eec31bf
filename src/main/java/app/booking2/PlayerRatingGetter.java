/*
 * Maps a Player object to its int rating, as a ToIntFunction for int-keyed sorting or aggregation.
 */
package app.booking2;

import java.util.function.ToIntFunction;

import ru.brarodex.app.data.model.Player;

public final class PlayerRatingGetter implements ToIntFunction {
   @Override
   public final int applyAsInt(Object player) {
      return ((Player)player).rating;
   }
}
