/*
 * Filters nested-scroll starts. It returns false unless the target can scroll either way, the
 * header has moved above its parent's top, or the content is taller than the room under the
 * header; otherwise it defers to the superclass. Only RecyclerView and NestedScrollView targets
 * report a content range; any other view counts as range 0.
 */
package ru.brarodex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Поведение шапки, которое начинает вложенную прокрутку, только если цель
 * может прокручиваться, шапка уже сдвинута или контент не помещается под ней.
 */
public class HeaderBehavior extends AppBarLayout.Behavior {
	public HeaderBehavior() {
		super();
	}

	public HeaderBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child,
									   View directTarget, View target,
									   int axes, int type) {
		int scrollRange = 0;
		if (target instanceof RecyclerView) {
			scrollRange = ((RecyclerView) target).computeVerticalScrollRange()
					+ target.getPaddingBottom();
		} else if (target instanceof NestedScrollView) {
			scrollRange = ((NestedScrollView) target).computeVerticalScrollRange();
		}
		// Example: a 2000px parent with the header bottom at 300 leaves 1700. A list range of 1500
		// plus 120 bottom padding is 1620, so there is no overflow. Bottom padding is added only
		// for RecyclerView.
		boolean overflow = scrollRange > parent.getHeight() - child.getBottom();
		boolean stuck = child.getTop() < 0;
		if (target.canScrollVertically(1) || target.canScrollVertically(-1)
				|| stuck || overflow) {
			return super.onStartNestedScroll(parent, child, directTarget, target, axes, type);
		}
		return false;
	}
}
