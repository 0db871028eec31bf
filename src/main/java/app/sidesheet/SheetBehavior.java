/*
 * Material's SideSheetBehavior with the geometry that this package's sheet delegate reads kept in
 * public fields, measured on every layout of the sheet: the parent's width, the sheet's width, the
 * parent's inner edge, the sheet's inner margin and the hide friction. sheetDelegate is the
 * delegate for the edge the sheet is laid out on: SideSheetCallback mode 0 for the left edge,
 * mode 1 for the right.
 */
package app.sidesheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;

import com.google.android.material.sidesheet.SideSheetBehavior;

public class SheetBehavior extends SideSheetBehavior<View> {
    public SheetDelegate sheetDelegate;
    public int parentWidth;
    public int childWidth;
    public int parentInnerEdge;
    public int innerMargin;
    public float hideFriction;

    public SheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        int gravity = GravityCompat.getAbsoluteGravity(
                ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).gravity, layoutDirection);
        sheetDelegate = new SideSheetCallback(this, (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? 0 : 1);
        parentWidth = parent.getWidth();
        parentInnerEdge = sheetDelegate.getParentEdge(parent);
        childWidth = child.getWidth();
        innerMargin = sheetDelegate.getSheetMargin((ViewGroup.MarginLayoutParams) child.getLayoutParams());
        hideFriction = getHideFriction();
        return handled;
    }
}
