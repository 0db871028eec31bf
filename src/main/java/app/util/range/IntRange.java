/*
 * A closed int range from first to last, built on IntProgression, with membership, equality and a
 * text form. A range is empty when first exceeds last, as EMPTY's 1..0 is, and equals and hashCode
 * treat every empty range as the same value.
 */
package app.util.range;

public final class IntRange extends IntProgression {
   public static final IntRange EMPTY = new IntRange(1, 0, 1);

   public boolean contains(int value) {
      return this.first <= value && value <= this.last;
   }

   @Override
   public boolean equals(Object other) {
      if (other instanceof IntRange) {
         // All empty ranges are equal to each other
         if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
            IntRange range = (IntRange)other;
            int first = this.first;
            if (first != range.first) {
               return false;
            }

            if (this.last != range.last) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      int hash;
      if (this.isEmpty()) {
         hash = -1;
      } else {
         // A non-empty range hashes as first * 31 + last, so 2..5 gives 67; every empty range
         // shares -1 to match equals.
         hash = this.first * 31 + this.last;
      }

      return hash;
   }

   @Override
   public boolean isEmpty() {
      return this.first > this.last;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      // The text leaves out the step, so first 1 and last 9 always print as "1..9".
      builder.append(this.first);
      builder.append("..");
      builder.append(this.last);
      return builder.toString();
   }

   public IntRange(int first, int last, int step) {
      super(first, last, step);
   }
}
