/*
 * Animates a sheet's edge margin. On every ValueAnimator frame it derives a margin from the fixed
 * startMargin and the animated fraction, then writes it through the CardHelpers held in the
 * behavior's a field.
 */
package app.sidesheet;

import anim.AnimationMath;

import config.CardHelpers;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
  public final SheetBehavior sheet;
  public final ViewGroup.MarginLayoutParams params;
  public final int startMargin;
  public final View view;

  public SheetAnimationListener(SheetBehavior s, ViewGroup.MarginLayoutParams l, int i, View v) {
    this.sheet = s;
    this.params = l;
    this.startMargin = i;
    this.view = v;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator valueanimator) {
    SheetDelegate cb = sheet.a;
    float f = valueanimator.getAnimatedFraction();
    int i = AnimationMath.interpolate(startMargin, f, 0);
    cb.setEdgeMargin(params, i);
    // Changing layout params alone does not re-lay out the view; requestLayout makes the new
    // margin take effect on the next layout pass.
    view.requestLayout();
  }
}
