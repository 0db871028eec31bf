/*
 * Item decoration that groups consecutive children tagged "row" into one rounded card.
 * getItemOffsets insets each row on both sides and adds a bottom margin under the adapter's final
 * item. onDraw paints a shadow and then a fill behind each run. onDrawOver draws a thin strip in
 * the fill color along the bottom of each run's last row. A run that continues past the visible
 * children is stretched by twice the radius at that end, so its rounded corners fall beyond the
 * children.
 */
package app.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtils;
import ru.brarodex.app.R;

public final class RowDecoration extends RecyclerView.ItemDecoration {
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public final float radius;
    public final int horizontalMargin;
    public final int bottomMargin;
    public final int dividerHeight;
    public final int shadowOffset;

    public RowDecoration(Context context) {
        // The fill color comes from a resource and the shadow uses a fixed ARGB value; all sizes
        // are converted from dp to pixels once, here.
        fillPaint.setColor(context.getColor(R.color.bg_card));
        shadowPaint.setColor(252645652);
        radius = ViewUtils.dp(context, 20.0F);
        horizontalMargin = ViewUtils.dp(context, 16.0F);
        bottomMargin = ViewUtils.dp(context, 10.0F);
        dividerHeight = ViewUtils.dp(context, 1.0F);
        shadowOffset = ViewUtils.dp(context, 1.0F);
    }

    public static boolean isRow(View view) {
        // Rows are recognized only by a tag equal to "row"; a null view is never a row.
        return view != null && "row".equals(view.getTag());
    }

    // A position without a bound holder is treated as a row.
    public static boolean isRowAt(RecyclerView view, int position) {
        RecyclerView.Adapter adapter = view.getAdapter();
        // Positions outside the adapter's range, and every position when there is no adapter,
        // count as not a row.
        if (adapter != null && position >= 0 && position < adapter.getItemCount()) {
            RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
            return holder != null ? isRow(holder.itemView) : true;
        }
        return false;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!isRow(view)) {
            return;
        }
        // Equal left and right insets keep each row centered between the margins.
        rect.right = rect.left = horizontalMargin;
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // position stays -1 when there is no holder or no owner; -1 equals the last index only for
        // an adapter with zero items.
        int position = -1;
        if (holder != null) {
            RecyclerView owner = (RecyclerView) holder.itemView.getParent();
            if (owner != null) {
                position = owner.getChildAdapterPosition(holder.itemView);
            }
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        // The bottom margin goes only under the adapter's final item, or under every row when the
        // adapter is null.
        if (adapter == null || position == adapter.getItemCount() - 1) {
            rect.bottom = bottomMargin;
        }
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView view) {
        int childCount = view.getChildCount();
        int i = 0;
        // Walks the children once, skipping non-rows; each run of rows is handled in one pass, and
        // i then jumps to next, the first index after the run.
        while (i < childCount) {
            View first = view.getChildAt(i);
            if (!isRow(first)) {
                i++;
                continue;
            }
            // Find the last child of this run of consecutive rows.
            int last = i;
            int next;
            while (true) {
                next = last + 1;
                if (next >= childCount || !isRow(view.getChildAt(next))) {
                    break;
                }
                last = next;
            }
            View lastView = view.getChildAt(last);
            RecyclerView.ViewHolder firstHolder = view.getChildViewHolder(first);
            int lastPosition = -1;
            RecyclerView owner;
            int firstPosition;
            // Positions stay -1 when a holder or its owner is missing.
            if (firstHolder != null && (owner = (RecyclerView) firstHolder.itemView.getParent()) != null) {
                firstPosition = owner.getChildAdapterPosition(firstHolder.itemView);
            } else {
                firstPosition = -1;
            }
            RecyclerView.ViewHolder lastHolder = view.getChildViewHolder(lastView);
            if (lastHolder != null) {
                RecyclerView lastOwner = (RecyclerView) lastHolder.itemView.getParent();
                if (lastOwner != null) {
                    lastPosition = lastOwner.getChildAdapterPosition(lastHolder.itemView);
                }
            }
            float top = first.getTop();
            float groupTop = first.getTranslationY() + top;
            float bottom = lastView.getBottom();
            float groupBottom = lastView.getTranslationY() + bottom;
            float radius = this.radius;
            // Extend the background past the edges when the run continues off screen.
            if (i == 0 && firstPosition > 0) {
                // Only a run that starts at child 0 can continue upward; e.g. if child 0 is at
                // position 5 and position 4 is a row, the top moves up by 2 * radius.
                firstPosition--;
                if (isRowAt(view, firstPosition)) {
                    groupTop -= radius * 2.0F;
                }
            }
            if (last == childCount - 1) {
                // An unknown position of -1 becomes 0 here, so in that case item 0 is checked.
                lastPosition++;
                if (isRowAt(view, lastPosition)) {
                    groupBottom += 2.0F * radius;
                }
            }
            RectF rect = this.rect;
            rect.set(first.getLeft(), groupTop, first.getRight(), groupBottom);
            // The shadow is the same rounded rect moved down by shadowOffset and drawn first, so
            // the fill covers all of it except a sliver along the lower edge.
            canvas.save();
            canvas.translate(0.0F, shadowOffset);
            canvas.drawRoundRect(rect, radius, radius, shadowPaint);
            canvas.restore();
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
            i = next;
        }
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView view) {
        int childCount = view.getChildCount();
        // A strip is drawn only under the last row of a run: a row followed by another visible row
        // is skipped.
        for (int i = 0; i < childCount; i++) {
            View child = view.getChildAt(i);
            if (isRow(child)) {
                int nextIndex = i + 1;
                View nextChild;
                if (nextIndex < childCount) {
                    nextChild = view.getChildAt(nextIndex);
                } else {
                    nextChild = null;
                }
                if (nextChild != null) {
                    if (isRow(nextChild)) {
                        continue;
                    }
                } else {
                    // For the last visible child, the next adapter position decides whether the
                    // run continues off screen; if it does, no strip is drawn.
                    RecyclerView.ViewHolder holder = view.getChildViewHolder(child);
                    int position = -1;
                    if (holder != null) {
                        RecyclerView owner = (RecyclerView) holder.itemView.getParent();
                        if (owner != null) {
                            position = owner.getChildAdapterPosition(holder.itemView);
                        }
                    }
                    position++;
                    if (isRowAt(view, position)) {
                        continue;
                    }
                }
                float bottom = child.getBottom();
                float y = child.getTranslationY() + bottom;
                int left = child.getLeft();
                int margin = this.horizontalMargin;
                int divider = this.dividerHeight;
                // The strip is dividerHeight tall and ends at the row's translated bottom. It
                // spans the width inside the horizontal margins plus dividerHeight on each side.
                canvas.drawRect(left + margin - divider, y - divider, child.getRight() - margin + divider, y, fillPaint);
            }
        }
    }
}
