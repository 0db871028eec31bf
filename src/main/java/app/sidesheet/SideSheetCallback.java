/*
 * Supplies a SideSheetBehavior with edge-specific geometry: expanded and hidden offsets, margins,
 * the slide fraction, and the fling and hide tests. Each is computed from the behavior's fields
 * and the sheet view's position. Every method switches on mode, and the two branches mirror each
 * other: one measures from 0, the other measures back from behavior.m.
 */
package app.sidesheet;

import config.CardHelpers;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

// Mode 0 works on a sheet at the left edge, any other mode on a sheet at the right edge.
public final class SideSheetCallback extends SheetDelegate {
  public final int mode;
  public final SheetBehavior behavior;

  /**
   * super(0) passes a fixed value to CardHelpers; only swipeDirection selects the edge.
   */
  public SideSheetCallback(SheetBehavior behavior2, int swipeDirection) {
    super(0);
    mode = swipeDirection;
    behavior = behavior2;
  }

  @Override
  public final int getSheetEdge() {
    return switch (this.mode) {
      case 0 -> 1;
      default -> 0;
    };
  }

  @Override
  public final boolean isFlingTowardEdge(float f) {
    // A value of exactly 0 never counts as toward the edge in either mode.
    return switch(this.mode) {
      case 0 -> f > 0;
      default -> f < 0; };
  }

  @Override
  public final boolean isNearHiddenEdge(View view) {
    // Mode 0 checks the right edge against half of expanded minus hidden. The other mode checks
    // the left edge against the midpoint of the expanded offset and m: m 1080 and expanded 780
    // give 930, so a left edge at 1000 counts as near.
    switch(this.mode) {
      case 0 -> {
        return view.getRight() < ((this.getExpandedOffset() - this.getHiddenOffset()) / 2); }
      default -> {
        return view.getLeft() > ((this.getExpandedOffset() + this.behavior.m) / 2);
      }
    }
  }

  @Override
  public final boolean isSwipeSignificant(float f, float f1) {
    // Both modes apply the same test. The first value must dominate the second and exceed 500 in
    // magnitude, so -800 with 200 passes, while equal magnitudes never do.
    switch(this.mode){
      case 0 -> {

        if (Math.abs(f) > Math.abs(f1)) {
          float f2 = Math.abs(f);
          this.behavior.getClass();
          if (f2 > 500)
            return true;
        }
        return false;
      }
      default -> {
        if (Math.abs(f) > Math.abs(f1)){
          float f2 = Math.abs(f);
          behavior.getClass();
          if (f2 > 500) {
            return true;
          }
        }
        return false;
      }
    }
  }

  @Override
  public final boolean isPastHideThreshold(View view, float f) {
    switch (mode) {
      case 0 -> {
        float f1 = view.getLeft();
        SheetBehavior sideSheetBehavior = behavior;
        // The position is projected by f times k and compared by absolute value against 0.5.
        float f2 = Math.abs(f1 + f * (float) sideSheetBehavior.k);
        sideSheetBehavior.getClass();
        return f2 > 0.5F;
      }
      default -> {
        float f1 = view.getRight();
        SheetBehavior sideSheetBehavior = behavior;
        float f2 = Math.abs(f1 + f * (float) sideSheetBehavior.k);
        sideSheetBehavior.getClass();
        return f2 > 0.5F;
      }
    }
  }

  @Override
  public final void setEdgeMargin(ViewGroup.MarginLayoutParams marginlayoutparams, int value) {
    switch (this.mode){
      case 0 -> {
        marginlayoutparams.leftMargin = value;
      }
      default -> {
        marginlayoutparams.rightMargin = value;
      }
    }
  }

  @Override
  public final void updateEdgeMargin(ViewGroup.MarginLayoutParams marginlayoutparams, int i, int j) {
    switch(this.mode) {
      case 0 -> {
        if (i <= behavior.m)
          marginlayoutparams.leftMargin = j;
      }
      default -> {
        int max = SideSheetCallback.this.behavior.m;
        if (i <= max)
          marginlayoutparams.rightMargin = max - i;
      }
    }
  }

  @Override
  public final int getEdgeMargin(ViewGroup.MarginLayoutParams marginlayoutparams) {
    return switch(this.mode) {
      case 0 -> marginlayoutparams.leftMargin;
      default -> marginlayoutparams.rightMargin; };
  }

  @Override
  public final float getSlideOffset(int i) {
    switch(this.mode) {
      case 0 -> {
        float f = getHiddenOffset();
        return (float) (i - f) / (float) (getExpandedOffset() - f);
      }
      default -> {
        float f2 = SideSheetCallback.this.behavior.m;
        return (f2 - (float) i) / (f2 - (float) getExpandedOffset());
      }
    }
  }

  @Override
  public final int getSheetMargin(ViewGroup.MarginLayoutParams marginlayoutparams) {
    return switch(this.mode) {
      case 0 -> marginlayoutparams.leftMargin;
      default -> marginlayoutparams.rightMargin;
    };
  }

  @Override
  public final int getExpandedOffset() {
    switch (mode) {
      case 0 -> {
        SheetBehavior sidesheetbehavior = this.behavior;
        return Math.max(0, sidesheetbehavior.n + sidesheetbehavior.o);
      }
      default -> {
        SheetBehavior sidesheetbehavior1 = this.behavior;
        return Math.max(0, sidesheetbehavior1.m - sidesheetbehavior1.l - sidesheetbehavior1.o);
      }
    }
  }

  @Override
  public final int getHiddenOffset() {
     switch (mode) {
      case 0 -> {
        SheetBehavior sidesheetbehavior = this.behavior;
        return -sidesheetbehavior.l - sidesheetbehavior.o;
      }
      default -> {
        return this.behavior.m;
      }
    }
  }

  @Override
  public final int getBoundary() {
    return switch(this.mode) {
      case 0 -> this.behavior.o;
      default -> this.behavior.m;
    };
  }

  @Override
  public final int getMinPosition() {
    return switch(this.mode) {
      case 0 -> -this.behavior.l;
      default -> getExpandedOffset();
    };
  }

  @Override
  public final int getOuterEdge(View view) {
    return switch(this.mode) {
      case 0 -> view.getRight() + this.behavior.o;
      default -> view.getLeft() - this.behavior.o;
    };
  }

  @Override
  public final int getParentEdge(CoordinatorLayout coordinatorLayout) {
    return switch (mode) {
      case 0 -> coordinatorLayout.getLeft();
      default -> coordinatorLayout.getRight();
    };
  }
}
