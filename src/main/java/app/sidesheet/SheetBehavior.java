/*
 * Material's SideSheetBehavior with the geometry that this package's sheet delegate reads kept in
 * public fields, measured on every layout of the sheet: the parent's width (m), the sheet's width
 * (l), the parent's inner edge (n), the sheet's inner margin (o) and the hide friction (k). a is the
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
    public SheetDelegate a;
    public int m;
    public int l;
    public int n;
    public int o;
    public float k;

    public SheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        int gravity = GravityCompat.getAbsoluteGravity(
                ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).gravity, layoutDirection);
        a = new SideSheetCallback(this, (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? 0 : 1);
        m = parent.getWidth();
        n = a.getParentEdge(parent);
        l = child.getWidth();
        o = a.getSheetMargin((ViewGroup.MarginLayoutParams) child.getLayoutParams());
        k = getHideFriction();
        return handled;
    }
}
