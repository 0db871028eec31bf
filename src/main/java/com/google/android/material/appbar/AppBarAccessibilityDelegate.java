/*
 * Accessibility delegate for an AppBarLayout inside a CoordinatorLayout.
 * onInitializeAccessibilityNodeInfo describes the bar as a scrollable ScrollView and offers
 * forward and backward scroll actions depending on the behavior's offset
 * (getTopBottomOffsetForScrollingSibling) and the bar's ranges; performAccessibilityAction carries
 * those actions out by collapsing, expanding or passing a nested pre-scroll to the behavior.
 */
package com.google.android.material.appbar;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;

public final class AppBarAccessibilityDelegate extends AccessibilityDelegateCompat {
  public final AppBarLayout appBarLayout;
  public final AppBarLayout.BaseBehavior behavior;
  public final CoordinatorLayout coordinatorLayout;
  
  public AppBarAccessibilityDelegate(CoordinatorLayout coordinatorLayout, AppBarLayout.BaseBehavior behavior, AppBarLayout appBarLayout) {
    this.behavior = behavior;
    this.appBarLayout = appBarLayout;
    this.coordinatorLayout = coordinatorLayout;
  }
  
  @Override
  public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
    // Base node info is filled first; the class name then presents the app bar as a ScrollView.
    super.onInitializeAccessibilityNodeInfo(host, info);
    info.setClassName(ScrollView.class.getName());
    // No actions are added when the bar has no scroll range or scrollingChild returns no view.
    if (this.appBarLayout.getTotalScrollRange() != 0) {
      View scrollingView = scrollingChild(this.coordinatorLayout);
      if (scrollingView == null)
        return; 
      int childCount = this.appBarLayout.getChildCount();
      View scrollableChild = null;
      int index = 0;
      // Actions are offered only when some child has scroll flags set.
      while (index < childCount) {
        View child = this.appBarLayout.getChildAt(index);
        // Any child whose LayoutParams have nonzero scroll flags enables the actions; with
        // none, nothing is added.
        if (((AppBarLayout.LayoutParams)child.getLayoutParams()).getScrollFlags() == 0) {
          index++;
          continue;
        } 
        scrollableChild = child;
        break;
      } 
      if (scrollableChild != null) {
        int offerForward;
        // Forward is offered unless the offset equals the negated total scroll range.
        if (this.behavior.getTopBottomOffsetForScrollingSibling() != -this.appBarLayout.getTotalScrollRange()) {
          offerForward = 1;
        } else {
          offerForward = 0;
        } 
        if (offerForward != 0) {
          info.addAction(AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
          info.setScrollable(true);
        } 
        if (this.behavior.getTopBottomOffsetForScrollingSibling() != 0) {
          // Backward needs the offset nonzero; if the found view can still scroll up, it is offered
          // only when the down nested pre-scroll range is nonzero.
          if (scrollingView.canScrollVertically(-1)) {
            if (-this.appBarLayout.getDownNestedPreScrollRange() != 0) {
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
    // Scrolling forward collapses the bar, scrolling backward expands it.
    if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD) {
      this.appBarLayout.setExpanded(false);
      return true;
    } 
    if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
      // When the offset is 0 the backward action does nothing and returns false.
      if (this.behavior.getTopBottomOffsetForScrollingSibling() != 0) {
        View scrollingView = scrollingChild(this.coordinatorLayout);
        if (!scrollingView.canScrollVertically(-1)) {
          this.appBarLayout.setExpanded(true);
          return true;
        } 
        // The negated range goes to the behavior's onNestedPreScroll with the coordinator, bar,
        // view and a fresh consumed array.
        int dy = -this.appBarLayout.getDownNestedPreScrollRange();
        if (dy != 0) {
          int[] consumed = new int[] { 0, 0 };
          this.behavior.onNestedPreScroll(this.coordinatorLayout, this.appBarLayout, scrollingView, 0, dy, consumed, ViewCompat.TYPE_NON_TOUCH);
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
