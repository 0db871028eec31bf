/*
 * Animates a sheet's edge margin. On every ValueAnimator frame it derives a margin from the fixed
 * startMargin and the animated fraction, then writes it through the SheetDelegate held in the
 * behavior's sheetDelegate field.
 */
package app.sidesheet;

import anim.AnimationMath;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class SheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
  public final SheetBehavior sheet;
  public final ViewGroup.MarginLayoutParams params;
  public final int startMargin;
  public final View view;

  public SheetAnimationListener(SheetBehavior sheet, ViewGroup.MarginLayoutParams params, int startMargin, View view) {
    this.sheet = sheet;
    this.params = params;
    this.startMargin = startMargin;
    this.view = view;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animator) {
    SheetDelegate delegate = sheet.sheetDelegate;
    float fraction = animator.getAnimatedFraction();
    int margin = AnimationMath.interpolate(startMargin, fraction, 0);
    delegate.setEdgeMargin(params, margin);
    // Changing layout params alone does not re-lay out the view; requestLayout makes the new
    // margin take effect on the next layout pass.
    view.requestLayout();
  }
}
