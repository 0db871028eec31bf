/*
 * Drawable that fills a rounded rectangle matching its bounds and can also stroke the outline of
 * that shape. The path starts empty and is rebuilt on every bounds change, then reused by draw and
 * getOutline, so nothing shows until bounds are set. Alpha and color filter are applied to the
 * fill paint only.
 */
package app.ui.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class RoundRectDrawable extends Drawable {
    /**
     * Paint.ANTI_ALIAS_FLAG smooths the curved edges.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final float radius;
    public final boolean hasStroke;

    public RoundRectDrawable(int fillColor, float radius, int strokeColor, float strokeWidth) {
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        this.radius = radius;
        // A stroke is drawn only for a positive width; a width of zero or less skips the second
        // drawPath.
        hasStroke = strokeWidth > 0.0F;
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public RoundRectDrawable(int fillColor, float radius, int unused) {
        // Delegates with stroke color 0 and width 0, so hasStroke is false and only the fill is
        // drawn.
        this(fillColor, radius, 0, 0.0F);
    }

    @Override
    public final void draw(Canvas canvas) {
        Path path = this.path;
        canvas.drawPath(path, fillPaint);
        if (hasStroke) {
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    public final int getOpacity() {
        // Always PixelFormat.TRANSLUCENT, since the corners stay transparent whatever the fill
        // color is.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void getOutline(Outline outline) {
        outline.setPath(path);
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        Path path = this.path;
        path.reset();
        // The corner radius never exceeds half of the shorter side.
        float half = Math.min(rect.width(), rect.height()) / 2.0F;
        // For example, a 100x40 rect with radius 30 gets corner 20, which gives fully rounded
        // ends.
        float corner = Math.min(radius, half);
        path.addRoundRect(rect.left, rect.top, rect.right, rect.bottom, corner, corner, Path.Direction.CW);
    }

    @Override
    public final void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter filter) {
        fillPaint.setColorFilter(filter);
    }
}
