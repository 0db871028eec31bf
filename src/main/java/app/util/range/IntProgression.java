/*
 * The progression IntRange builds on: kotlin's IntProgression, whose first and last elements are
 * kept in public fields for the range's own tests, and which is walked with IntRangeIterator.
 */
package app.util.range;

import kotlin.collections.IntIterator;

public class IntProgression extends kotlin.ranges.IntProgression {
   public final int first;
   public final int last;

   public IntProgression(int start, int endInclusive, int step) {
      super(start, endInclusive, step);
      this.first = getFirst();
      this.last = getLast();
   }

   @Override
   public IntIterator iterator() {
      return new IntRangeIterator(this.first, this.last, getStep());
   }
}
