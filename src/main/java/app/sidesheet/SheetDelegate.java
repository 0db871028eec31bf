/*
 * The edge-specific geometry of a side sheet, as a SideSheetBehavior asks for it: which edge the
 * sheet sits on, its expanded and hidden offsets, its margins, the slide fraction and the fling
 * and hide tests. SideSheetCallback answers for a left and a right sheet.
 */
package app.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class SheetDelegate {

    /** The value is not kept: the edge comes from the subclass. */
    public SheetDelegate(int unused) {
    }

    public abstract int getSheetEdge();

    public abstract boolean isFlingTowardEdge(float velocity);

    public abstract boolean isNearHiddenEdge(View view);

    public abstract boolean isSwipeSignificant(float velocityX, float velocityY);

    public abstract boolean isPastHideThreshold(View view, float velocity);

    public abstract void setEdgeMargin(ViewGroup.MarginLayoutParams params, int margin);

    public abstract void updateEdgeMargin(ViewGroup.MarginLayoutParams params, int left, int right);

    public abstract float getSlideOffset(int position);

    public abstract int getSheetMargin(ViewGroup.MarginLayoutParams params);

    public abstract int getExpandedOffset();

    public abstract int getHiddenOffset();

    public abstract int getBoundary();

    public abstract int getMinPosition();

    public abstract int getOuterEdge(View view);

    public abstract int getParentEdge(CoordinatorLayout parent);
}
