/*
 * Supplies a SideSheetBehavior with edge-specific geometry: expanded and hidden offsets, margins,
 * the slide fraction, and the fling and hide tests. Each is computed from the behavior's fields
 * and the sheet view's position. Every method switches on mode, and the two branches mirror each
 * other: one measures from 0, the other measures back from behavior.parentWidth.
 */
package app.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

// Mode 0 works on a sheet at the left edge, any other mode on a sheet at the right edge.
public final class SideSheetCallback extends SheetDelegate {
  public final int mode;
  public final SheetBehavior behavior;

  /**
   * super(0) passes a fixed value that SheetDelegate does not keep; only swipeDirection selects
   * the edge.
   */
  public SideSheetCallback(SheetBehavior sheetBehavior, int swipeDirection) {
    super(0);
    mode = swipeDirection;
    behavior = sheetBehavior;
  }

  @Override
  public final int getSheetEdge() {
    return switch (this.mode) {
      case 0 -> 1;
      default -> 0;
    };
  }

  @Override
  public final boolean isFlingTowardEdge(float velocity) {
    // A value of exactly 0 never counts as toward the edge in either mode.
    return switch(this.mode) {
      case 0 -> velocity > 0;
      default -> velocity < 0; };
  }

  @Override
  public final boolean isNearHiddenEdge(View view) {
    // Mode 0 checks the right edge against half of expanded minus hidden. The other mode checks
    // the left edge against the midpoint of the expanded offset and parentWidth: parentWidth
    // 1080 and expanded 780 give 930, so a left edge at 1000 counts as near.
    switch(this.mode) {
      case 0 -> {
        return view.getRight() < ((this.getExpandedOffset() - this.getHiddenOffset()) / 2); }
      default -> {
        return view.getLeft() > ((this.getExpandedOffset() + this.behavior.parentWidth) / 2);
      }
    }
  }

  @Override
  public final boolean isSwipeSignificant(float velocityX, float velocityY) {
    // Both modes apply the same test. The first value must dominate the second and exceed 500 in
    // magnitude, so -800 with 200 passes, while equal magnitudes never do.
    switch(this.mode){
      case 0 -> {

        if (Math.abs(velocityX) > Math.abs(velocityY)) {
          float speed = Math.abs(velocityX);
          if (speed > 500)
            return true;
        }
        return false;
      }
      default -> {
        if (Math.abs(velocityX) > Math.abs(velocityY)){
          float speed = Math.abs(velocityX);
          if (speed > 500) {
            return true;
          }
        }
        return false;
      }
    }
  }

  @Override
  public final boolean isPastHideThreshold(View view, float velocity) {
    switch (mode) {
      case 0 -> {
        float edge = view.getLeft();
        // The position is projected by velocity times hideFriction and compared by absolute
        // value against 0.5.
        float projected = Math.abs(edge + velocity * behavior.hideFriction);
        return projected > 0.5F;
      }
      default -> {
        float edge = view.getRight();
        float projected = Math.abs(edge + velocity * behavior.hideFriction);
        return projected > 0.5F;
      }
    }
  }

  @Override
  public final void setEdgeMargin(ViewGroup.MarginLayoutParams params, int value) {
    switch (this.mode){
      case 0 -> {
        params.leftMargin = value;
      }
      default -> {
        params.rightMargin = value;
      }
    }
  }

  @Override
  public final void updateEdgeMargin(ViewGroup.MarginLayoutParams params, int leftEdge, int rightEdge) {
    switch(this.mode) {
      case 0 -> {
        if (leftEdge <= behavior.parentWidth)
          params.leftMargin = rightEdge;
      }
      default -> {
        int parentWidth = behavior.parentWidth;
        if (leftEdge <= parentWidth)
          params.rightMargin = parentWidth - leftEdge;
      }
    }
  }

  @Override
  public final float getSlideOffset(int position) {
    switch(this.mode) {
      case 0 -> {
        float hidden = getHiddenOffset();
        return (position - hidden) / (getExpandedOffset() - hidden);
      }
      default -> {
        float parentWidth = behavior.parentWidth;
        return (parentWidth - position) / (parentWidth - getExpandedOffset());
      }
    }
  }

  @Override
  public final int getSheetMargin(ViewGroup.MarginLayoutParams params) {
    return switch(this.mode) {
      case 0 -> params.leftMargin;
      default -> params.rightMargin;
    };
  }

  @Override
  public final int getExpandedOffset() {
    switch (mode) {
      case 0 -> {
        return Math.max(0, behavior.parentInnerEdge + behavior.innerMargin);
      }
      default -> {
        return Math.max(0, behavior.parentWidth - behavior.childWidth - behavior.innerMargin);
      }
    }
  }

  @Override
  public final int getHiddenOffset() {
     switch (mode) {
      case 0 -> {
        return -behavior.childWidth - behavior.innerMargin;
      }
      default -> {
        return this.behavior.parentWidth;
      }
    }
  }

  @Override
  public final int getBoundary() {
    return switch(this.mode) {
      case 0 -> this.behavior.innerMargin;
      default -> this.behavior.parentWidth;
    };
  }

  @Override
  public final int getMinPosition() {
    return switch(this.mode) {
      case 0 -> -this.behavior.childWidth;
      default -> getExpandedOffset();
    };
  }

  @Override
  public final int getOuterEdge(View view) {
    return switch(this.mode) {
      case 0 -> view.getRight() + this.behavior.innerMargin;
      default -> view.getLeft() - this.behavior.innerMargin;
    };
  }

  @Override
  public final int getParentEdge(CoordinatorLayout parent) {
    return switch (mode) {
      case 0 -> parent.getLeft();
      default -> parent.getRight();
    };
  }
}
