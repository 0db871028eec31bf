/*
 * View that shows how many of total slots are filled. It draws a row of dots when they fit the
 * width and a rounded progress bar otherwise. setProgress stores a clamped count and asks for a
 * redraw, and the measured height is always one dot size.
 */
package app.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.util.ViewUtils;
import ru.brarodex.app.R;

public final class SignupProgressView extends View {
    public int total;
    public int filled;
    public final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float dotSize;
    public final float dotGap;

    public SignupProgressView(Context context) {
        super(context, null);
        dotSize = ViewUtils.dp(context, 10.0F);
        dotGap = ViewUtils.dp(context, 6.0F);
        filledPaint.setColor(context.getColor(R.color.accent));
        emptyPaint.setColor(context.getColor(R.color.surface2));
    }

    public final void setProgress(int count, int total) {
        // filled is clamped to 0..total, e.g. 7 of 5 gives 5 and -2 gives 0, while the content
        // description keeps the raw count.
        filled = Math.max(0, Math.min(count, total));
        this.total = total;
        setContentDescription("\u0417\u0430\u043f\u0438\u0441\u0430\u043b\u0438\u0441\u044c " + count + " \u0438\u0437 " + total);
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Nothing is drawn until setProgress has set a positive total.
        if (this.total <= 0) {
            return;
        }
        float width = getWidth();
        float dotSize = this.dotSize;
        float radius = dotSize / 2.0F;
        int total = this.total;
        float dotGap = this.dotGap;
        Paint emptyPaint = this.emptyPaint;
        Paint filledPaint = this.filledPaint;
        // Dots fit when all dot widths plus the gaps between them fit; e.g. 5 dots of 10 px with 6
        // px gaps need 4 * 6 + 5 * 10 = 74 px.
        if ((total - 1) * dotGap + total * dotSize <= width) {
            for (int index = 0; index < this.total; index++) {
                // Dot centers are spaced dotSize + dotGap apart on one line at y = radius, and the
                // first filled dots use filledPaint.
                canvas.drawCircle((dotSize + dotGap) * index + radius, radius, radius, index < filled ? filledPaint : emptyPaint);
            }
        } else {
            // Not enough room for dots: draw a progress bar instead.
            float barHeight = ViewUtils.dp(getContext(), 6.0F);
            // Centers the thinner bar vertically within the dot-size height.
            float barTop = (dotSize - barHeight) / 2.0F;
            float barBottom = barTop + barHeight;
            float barRadius = barHeight / 2.0F;
            canvas.drawRoundRect(0.0F, barTop, width, barBottom, barRadius, barRadius, emptyPaint);
            int filled = this.filled;
            if (filled > 0) {
                // The filled part is at least barHeight wide, so small fractions still show; e.g.
                // width 300 with 1 of 10 filled gives 30.
                canvas.drawRoundRect(0.0F, barTop, Math.max(barHeight, width * filled / this.total), barBottom, barRadius, barRadius, filledPaint);
            }
        }
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), Math.round(dotSize));
    }
}
