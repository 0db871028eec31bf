/*
 * Accessibility delegate for an AppBarLayout inside a CoordinatorLayout. d describes the bar as a
 * scrollable ScrollView and offers forward and backward scroll actions depending on f.y() and the
 * bar's ranges; g carries those actions out by collapsing, expanding or passing a nested
 * pre-scroll to f.E.
 */
package com.google.android.material.appbar;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;

public final class b_2 extends AccessibilityDelegateCompat {
  public final AppBarLayout d;
  public final AppBarLayout.BaseBehavior f;
  public final CoordinatorLayout e;
  
  public b_2(CoordinatorLayout coordinatorLayout, AppBarLayout.BaseBehavior behavior, AppBarLayout appBarLayout) {
    this.f = behavior;
    this.d = appBarLayout;
    this.e = coordinatorLayout;
  }
  
  @Override
  public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
    // Base node info is filled first; the class name then presents the app bar as a ScrollView.
    super.onInitializeAccessibilityNodeInfo(host, info);
    info.setClassName(ScrollView.class.getName());
    // No actions are added when the bar has no scroll range or B returns no view.
    if (this.d.getTotalScrollRange() != 0) {
      View view = scrollingChild(this.e);
      if (view == null)
        return; 
      int i = this.d.getChildCount();
      View scrollableChild = null;
      int j = 0;
      // Actions are offered only when some child has scroll flags set.
      while (j < i) {
        View view1 = this.d.getChildAt(j);
        // Any child whose ScrollingLayoutParams have nonzero scrollFlags enables the actions; with
        // none, nothing is added.
        if (((AppBarLayout.LayoutParams)view1.getLayoutParams()).getScrollFlags() == 0) {
          j++;
          continue;
        } 
        scrollableChild = view1;
        break;
      } 
      if (scrollableChild != null) {
        int collapse;
        // Forward is offered unless f.y() equals the negated total scroll range.
        if (this.f.getTopBottomOffsetForScrollingSibling() != -this.d.getTotalScrollRange()) {
          collapse = 1;
        } else {
          collapse = 0;
        } 
        if (collapse != 0) {
          info.addAction(AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
          info.setScrollable(true);
        } 
        if (this.f.getTopBottomOffsetForScrollingSibling() != 0) {
          // Backward needs f.y() nonzero; if the found view can still scroll up, it is offered
          // only when the down nested pre-scroll range is nonzero.
          if (view.canScrollVertically(-1)) {
            if (-this.d.getDownNestedPreScrollRange() != 0) {
              info.addAction(AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
              info.setScrollable(true);
            } 
            return;
          } 
          info.addAction(AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
          info.setScrollable(true);
        } 
      } 
    } 
  }
  
  @Override
  public final boolean performAccessibilityAction(View host, int action, Bundle args) {
    // 4096 collapses the bar, 8192 expands it.
    if (action == 4096) {
      this.d.setExpanded(false);
      return true;
    } 
    if (action == 8192) {
      // When f.y() is 0 the backward action does nothing and returns false.
      if (this.f.getTopBottomOffsetForScrollingSibling() != 0) {
        View view = scrollingChild(this.e);
        if (!view.canScrollVertically(-1)) {
          this.d.setExpanded(true);
          return true;
        } 
        // The negated range goes to f.E with the coordinator, bar, view and a fresh consumed
        // array.
        int dy = -this.d.getDownNestedPreScrollRange();
        if (dy != 0) {
          int[] consumed = new int[] { 0, 0 };
          CoordinatorLayout coordinatorLayout = this.e;
          AppBarLayout appBarLayout = this.d;
          this.f.onNestedPreScroll(coordinatorLayout, appBarLayout, view, 0, dy, consumed, 1);
          return true;
        } 
      } 
      return false;
    } 
    // All other actions go to the base delegate.
    return super.performAccessibilityAction(host, action, args);
  }

  /**
   * The coordinator's child that scrolls under the bar: the first one whose behavior is the bar's
   * ScrollingViewBehavior, or null.
   */
  public static View scrollingChild(CoordinatorLayout coordinatorLayout) {
    for (int i = 0; i < coordinatorLayout.getChildCount(); i++) {
      View child = coordinatorLayout.getChildAt(i);
      if (((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior() instanceof AppBarLayout.ScrollingViewBehavior) {
        return child;
      }
    }
    return null;
  }
}
