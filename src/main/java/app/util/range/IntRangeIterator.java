/*
 * Walks an arithmetic progression of ints from first toward end by step, handing out primitive
 * values. The constructor settles whether any item exists, and nextInt returns nextValue and
 * advances it until it returns end, which clears hasNextItem.
 */
package app.util.range;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends IntIterator {
   public final int end;
   public boolean hasNextItem;
   public int nextValue;
   public final int step;

   public IntRangeIterator(int first, int end, int step) {
      this.step = step;
      this.end = end;
      boolean hasNextItem = false;
      // The progression is empty when the step points away from the end
      if (step > 0 ? first <= end : first >= end) {
         hasNextItem = true;
      }
      this.hasNextItem = hasNextItem;
      this.nextValue = !hasNextItem ? end : first;
   }

   @Override
   public final boolean hasNext() {
      return this.hasNextItem;
   }

   @Override
   public final int nextInt() {
      int value = this.nextValue;
      // Reaching end returns it once and clears the flag, so 1 to 3 by 1 yields 1, 2, 3 and then
      // throws.
      if (value == this.end) {
         if (!this.hasNextItem) {
            throw new NoSuchElementException();
         }

         this.hasNextItem = false;
      } else {
         this.nextValue = this.step + value;
      }

      return value;
   }
}
